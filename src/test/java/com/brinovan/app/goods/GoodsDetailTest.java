/*
 * Drives the goods detail screen: the shown fields, choosing a spec before adding to the cart,
 * favourites, the picture pager and its viewer, links to comments, brand and related goods, and
 * buy-now. Each test opens the screen through detail(), which waits for the goods name so later
 * reads see loaded data. Results are checked both on screen and in the store rows of the signed-in
 * user, so cart, collect and order extras must agree with what the server kept.
 */
package com.brinovan.app.goods;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.brinovan.app.bean.order.Order_JieSuanBean;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.youkas.activity.BrandDetailActivity;
import com.brinovan.app.youkas.activity.CommentActivity;
import com.brinovan.app.youkas.activity.LoginActivity;
import com.brinovan.app.youkas.activity.OrderCreateActivity;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsPicViewPagerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import shopserver.ShopRunner;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ShopRunner.class)
public class GoodsDetailTest extends ShopTestBase {

    /**
     * Returns only once the name text is non-empty, the sign that the detail request has answered;
     * every later assertion relies on it.
     */
    private GoodsDetailActivity detail(String goodsId) {
        GoodsDetailActivity a = start(GoodsDetailActivity.class, new Intent().putExtra(Constant.GOODS_ID, goodsId));
        final TextView name = (TextView) a.findViewById(R.id.goods_name);
        waitFor(() -> name.getText().length() > 0);
        return a;
    }

    @Test
    public void showsTheGoodsAndAddsTheChosenSpecToTheCart() {
        token();
        signIn("13800000003");
        final GoodsDetailActivity a = detail("8");
        assertEquals("雪肌坊丝绒口红 #01", text(a, R.id.goods_name));
        assertEquals("¥89.00", text(a, R.id.goods_price));
        assertEquals("¥129.00", text(a, R.id.goods_market_price));
        assertEquals("韩国", text(a, R.id.goods_country));
        assertEquals("跨境综合税 11.9%", text(a, R.id.goods_tax));
        assertEquals("海外直邮仓满299元包邮，不满收运费20元", text(a, R.id.goods_ship));
        RecyclerView specs = (RecyclerView) a.findViewById(R.id.goods_spec_list);
        // The spec labels are listed in the order the RecyclerView shows them.
        assertEquals("[#01 正红, #02 豆沙, #03 橘色]", texts(specs).toString());

        // Adding before a spec is chosen is refused at once with a toast, with no wait needed.
        a.findViewById(R.id.goods_add_cart).performClick();
        assertEquals("请选择规格", toast());
        // The third spec has no stock: choosing it shows a stock of 0, and adding then ends in the
        // insufficient-stock toast.
        specs.getChildAt(2).findViewById(R.id.item_spec_label_tv_size).performClick();
        waitFor(() -> "库存0件".equals(text(a, R.id.goods_stock)));
        a.findViewById(R.id.goods_add_cart).performClick();
        waitFor(() -> "库存不足".equals(toast()));

        specs.getChildAt(0).findViewById(R.id.item_spec_label_tv_size).performClick();
        // The first spec shows a stock of 40 and stays marked selected, so the next add goes
        // through.
        waitFor(() -> "库存40件".equals(text(a, R.id.goods_stock)));
        assertTrue(specs.getChildAt(0).findViewById(R.id.item_spec_label_tv_size).isSelected());
        a.findViewById(R.id.goods_add_cart).performClick();
        waitFor(() -> "加入购物车成功".equals(toast()));
        List<JsonObject> cart = Store.where("cart", "user_id", "3");
        assertEquals(1, cart.size());
        // The single cart line records spec 801 for the first spec.
        assertEquals("801", Store.str(cart.get(0), "spec"));
        // The cart count kept in shared preferences becomes 1, and the first broadcast sent is the
        // badge-change action.
        assertEquals(1, SharedPreferanceUtils.getInt(a, Constant.CART_NUM, 0));
        assertEquals(Constant.BROADCAT_ACTION_BADGE_CHANGE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void favouriteOnAndOffPicturesAndRelatedGoods() {
        token();
        signIn("13800000001");
        final GoodsDetailActivity a = detail("1");
        assertEquals("收藏", text(a, R.id.goods_collect));
        // Each tap toggles the favourite: on adds a collect row for user 1, off removes it and
        // restores the label.
        a.findViewById(R.id.goods_collect).performClick();
        waitFor(() -> "已收藏".equals(text(a, R.id.goods_collect)));
        assertEquals("1", Store.str(Store.where("collect", "goods_id", "1").get(0), "user_id"));
        a.findViewById(R.id.goods_collect).performClick();
        waitFor(() -> "收藏".equals(text(a, R.id.goods_collect)));
        assertTrue(Store.where("collect", "goods_id", "1").isEmpty());

        ViewPager pager = (ViewPager) a.findViewById(R.id.goods_pic_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Clicking the first picture passes all three picture URLs, not just the clicked one.
        pager.getChildAt(0).performClick();
        Intent pics = started(a);
        assertEquals(3, pics.getStringArrayListExtra(Constant.GOODSPIC_URLS).size());
        GoodsPicViewPagerActivity viewer = start(GoodsPicViewPagerActivity.class, pics);
        // The viewer's index reads position + 1 over the total, so moving to item 2 reads 3/3.
        assertEquals("1/3", ((TextView) viewer.findViewById(R.id.goods_pic_index)).getText().toString());
        ((ViewPager) viewer.findViewById(R.id.goods_pic_viewpager)).setCurrentItem(2);
        assertEquals("3/3", ((TextView) viewer.findViewById(R.id.goods_pic_index)).getText().toString());

        a.findViewById(R.id.goods_comment).performClick();
        Intent comments = started(a);
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        // The counts travel as strings, the form CommentTest's extras use too.
        assertEquals("12", comments.getStringExtra("comment_count"));
        assertEquals("3", comments.getStringExtra("img_comment_count"));
        a.findViewById(R.id.goods_brand).performClick();
        Intent brand = started(a);
        assertEquals(BrandDetailActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("北岛牧场", brand.getStringExtra(Constant.CATE_NAME));
        assertEquals("1", brand.getStringExtra("keyword"));

        RecyclerView related = (RecyclerView) a.findViewById(R.id.goods_link_list);
        assertEquals("北岛牧场婴儿奶粉2段 900g", texts(related.getChildAt(0)).get(0));
        related.getChildAt(0).performClick();
        // The first related goods opens the detail of goods 2.
        assertEquals("2", started(a).getStringExtra(Constant.GOODS_ID));
    }

    @Test
    public void buyNowChecksOutTheGoodsAfterSigningIn() {
        token();
        GoodsDetailActivity a = detail("1");
        // Signed out, buy-now opens the login screen and adds nothing to user 3's cart.
        a.findViewById(R.id.goods_buy_now).performClick();
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(Store.where("cart", "user_id", "3").isEmpty());

        signIn("13800000003");
        a.findViewById(R.id.goods_buy_now).performClick();
        // After sign-in the goods is put in the cart first, so the test waits for the order screen
        // to be started.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent order = started(a);
        assertEquals(OrderCreateActivity.class.getName(), order.getComponent().getClassName());
        JsonObject line = Store.where("cart", "user_id", "3").get(0);
        assertEquals("1", Store.str(line, "goods_id"));
        // The order screen gets the new cart line's rec_id and a settlement bean built for it.
        assertEquals(Store.str(line, "rec_id"), order.getStringExtra("key_rec_ids"));
        assertTrue(order.getSerializableExtra("key_balance_bean") instanceof Order_JieSuanBean);
    }
}
