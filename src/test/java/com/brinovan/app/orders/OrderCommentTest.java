/*
 * Robolectric tests under ShopRunner for reviews: the to-comment tab of the order list, the
 * per-order review centre, and the review form with rating and photos. A review form is started
 * from the intent its list screen asked for, and its result is handed back to the list by hand,
 * which makes the list reload. Stored comments and the order status in Store confirm what was
 * sent.
 */
package com.brinovan.app.orders;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;

import com.brinovan.app.R;
import com.brinovan.app.youkas.activity.OrderCommentListActivity;
import com.brinovan.app.youkas.activity.OrderCommentsActivity;
import com.brinovan.app.youkas.activity.OrderListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import shopserver.ShopRunner;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviews: the to-comment tab, the per-order review centre, and writing a review with photos. */
@RunWith(ShopRunner.class)
public class OrderCommentTest extends OrdersTestBase {

    @Test
    public void reviewFromTheToCommentTab() throws Exception {
        OrderListActivity a = start(OrderListActivity.class, new Intent());
        waitFor(() -> screen(a).contains("北岛牧场儿童维生素软糖"));
        String s = screen(a);
        assertTrue(s, s.contains("北岛牧场婴儿奶粉2段 900g|评价|北岛牧场儿童维生素软糖|评价|海岸线深海鱼油 200粒|评价"));
        // pull to refresh, then for more: the same four goods, once each
        ListView lv = (ListView) withText(a.getWindow().getDecorView(), "北岛牧场儿童维生素软糖").getParent().getParent();
        // true pulls down to refresh and false pulls up for more; after both the list must still
        // hold the same four goods, once each.
        pull((AbPullToRefreshView) lv.getParent(), true);
        waitFor(() -> lv.getCount() == 4);
        pull((AbPullToRefreshView) lv.getParent(), false);
        // The pull-up ends once its loading dialog closes.
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, lv.getCount());
        click(a, "评价");
        // The review screen is started by hand from the intent the tap queued.
        Intent asked = started(a);
        OrderCommentsActivity c = start(OrderCommentsActivity.class, asked);
        assertTrue(screen(c), screen(c).contains("北岛牧场婴儿奶粉2段 900g"));
        click(c, "提交评价");
        // An empty review is stopped with a toast before anything is sent.
        assertEquals("评价内容不能为空！", toast());
        // The fourth star sets the rating to 4, which is checked in the store below.
        c.findViewById(R.id.ratingbar_4).performClick();
        ((EditText) c.findViewById(R.id.orderComments_edit)).setText("宝宝爱喝");
        c.findViewById(R.id.select_photo).performClick();
        pick(c, photo("milk1"), photo("milk2"));
        // Two taps within 1.5 s are counted as one, so the test waits 1.6 s before submitting.
        Thread.sleep(1600); // a second tap within 1.5 s is ignored
        click(c, "提交评价");
        waitFor(c::isFinishing);
        assertEquals("评价成功！", toast());
        JsonObject comment = Store.find("comments", "content", "宝宝爱喝");
        // Goods 2, rank 4 and two photos, matching the rating and the two pictures picked above.
        assertEquals("2|4|2", Store.str(comment, "goods_id") + "|" + Store.str(comment, "comment_rank") + "|"
                + comment.getAsJsonArray("comment_img").size());
        // Result 272 makes the list reload, and the reviewed goods leaves it.
        shadowOf(a).receiveResult(asked, 272, null);
        waitFor(() -> !screen(a).contains("北岛牧场婴儿奶粉2段 900g"));
    }

    /** A page the server refuses (result 2) ends the pull, so the same page can be asked again. */
    @Test
    public void aRefusedPageIsAskedAgain() {
        OrderCommentListActivity a = start(OrderCommentListActivity.class, new Intent().putExtra("order_sn", "20250601000010"));
        waitFor(() -> screen(a).contains("北岛牧场儿童维生素软糖"));
        AbPullToRefreshView v = a.findViewById(R.id.mPullRefreshView);
        // Both pull-ups are answered with result 2, so the refused page was asked for again.
        assertEquals(Arrays.asList("2", "2"), refused("user", "comment_list", () -> { more(v); more(v); }));

        OrderListActivity tab = start(OrderListActivity.class, new Intent());
        waitFor(() -> screen(tab).contains("北岛牧场儿童维生素软糖"));
        // Here the pull-to-refresh view is three levels above the goods name.
        AbPullToRefreshView t = (AbPullToRefreshView) withText(tab.getWindow().getDecorView(), "北岛牧场儿童维生素软糖").getParent().getParent().getParent();
        assertEquals(Arrays.asList("2", "2"), refused("user", "comment_list", () -> { more(t); more(t); }));
    }

    @Test
    public void reviewingEveryGoodsFinishesTheOrder() {
        OrderCommentListActivity a = start(OrderCommentListActivity.class, new Intent().putExtra("order_sn", "20250601000010"));
        waitFor(() -> screen(a).contains("北岛牧场儿童维生素软糖"));
        assertTrue(screen(a), screen(a).contains("评价中心"));
        // The order has two goods to review; after each review the list reloads, so the next one
        // is again in row 0.
        for (int n = 2; n > 0; n--) {
            ListView lv = a.findViewById(R.id.mListView);
            lv.getChildAt(0).findViewById(R.id.item_orderComment_btn).performClick();
            Intent asked = started(a);
            OrderCommentsActivity c = start(OrderCommentsActivity.class, asked);
            ((EditText) c.findViewById(R.id.orderComments_edit)).setText("不错");
            click(c, "提交评价");
            waitFor(c::isFinishing);
            // Whatever result code the form set is handed back to the review centre.
            shadowOf(a).receiveResult(asked, shadowOf(c).getResultCode(), null);
        }
        waitFor(() -> screen(a).contains("暂无未评价商品"));
        // Once every goods is reviewed the order's status becomes "6".
        assertEquals("6", Store.str(order("20250601000010"), "order_status"));
    }
}
