/*
 * Robolectric tests of checkout and order submission against the fake server's Store. checkout()
 * signs in, taps the cart's pay button and starts OrderCreateActivity from the intent the cart
 * queued. It keeps the cart in a field so the order screen's result can later be handed back to
 * it. Some tests first edit Store rows (ticks, a cart line, an address) so the screens load
 * different data. Results of the coupon and address screens are passed back by hand with
 * receiveResult, and pickers opened as popup windows are read through popup().
 */
package com.brinovan.app.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brinovan.app.R;
import com.brinovan.app.youkas.activity.OrderCreateActivity;
import com.brinovan.app.youkas.activity.OrderCreateSuccessActivity;
import com.brinovan.app.youkas.activity.PayGoodsListActivity;
import com.brinovan.app.youkas.activity.SelectYhqActivity;
import com.brinovan.app.youkas.activity.ShopCartActivity;
import com.brinovan.app.youkas.activity.membercenter.IDCertificateAcitvity;
import com.brinovan.app.youkas.activity.membercenter.ManageAddressActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import shopserver.ShopRunner;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout (OrderCreateActivity from the cart's pay button) and submitting the order. */
@RunWith(ShopRunner.class)
public class CheckoutTest extends CartTestBase {

    /**
     * Set by checkout(); the submit test forwards the order screen's result code to this cart to
     * make it reload.
     */
    private ShopCartActivity cart;

    /** Signs in, opens the cart, taps 结算 and opens the order screen the way the cart starts it. */
    private OrderCreateActivity checkout(String user) {
        signIn(user);
        cart = start(ShopCartActivity.class, new Intent());
        // Waits only for the bottom bar, so the user's cart must already hold lines; the real-name
        // test adds one for user 2 first.
        waitFor(() -> cart.findViewById(R.id.bottom_layout).getVisibility() == View.VISIBLE);
        cart.findViewById(R.id.tv_jiesuan).performClick();
        // The pay click queues the start of the order screen; next() needs that intent, so the
        // test waits for it.
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        return next(cart, OrderCreateActivity.class);
    }

    /**
     * The content of the most recently shown popup window, which is the picker that the previous
     * tap opened.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void reviewsAddressGoodsCouponsBeansAndTotals() {
        OrderCreateActivity o = checkout("13800000001");
        // The cart passes only the ticked lines; rec 3 starts unticked, so it is left out.
        assertEquals("1,2,4,5", o.getIntent().getStringExtra(OrderCreateActivity.KEY_REC_IDS));
        String s = screen(o);
        assertTrue(s, s.contains("张三|13800000001|浙江省 杭州市 西湖区 文三路 100 号 3 幢 501"));
        assertTrue(s, s.contains("共5件") && s.contains("快递") && s.contains("支付宝支付"));
        assertTrue(s, s.contains("2张可用|满300减30|再买335.00元可用【满1000减100】"));
        // The beans are only offered here; the total below does not include the 1.20 until the
        // toggle is switched on.
        assertTrue(s, s.contains("可用120.0个小洋豆   抵扣￥1.20"));
        // The total is worked out as 715.00 + 85.08 + 32.00 - 50.00 - 30.00 = 752.08.
        assertTrue(s, s.contains("商品金额|￥715.00|税费|￥85.08|运费|￥32.00|活动优惠|-￥50.00|优惠券抵扣|-￥30.00"));
        assertTrue(s, s.contains("￥752.08|提交订单"));

        o.findViewById(R.id.pay_goods_enter).performClick();
        PayGoodsListActivity list = next(o, PayGoodsListActivity.class);
        String g = screen(list);
        assertTrue(g, g.contains("商品清单|下拉刷新|杭州保税仓|杭州保税仓发货，预计3-5天送达|北岛牧场婴儿奶粉1段 900g|199.00|x1"));
        // Hangzhou's goods amount is 199.00 + 2 × 109.00 = 417.00.
        assertTrue(g, g.contains("森谷婴儿纸尿裤 M 64片|规格:尺码:M|109.00|x2|重量：3200g|税费：￥49.62|商品金额：￥417.00"));
        assertTrue(g, g.contains("海外直邮仓") && g.contains("郑州保税仓"));
    }

    /** Checkout of the cart's line 3 alone. */
    private OrderCreateActivity checkoutLine3() {
        // Edits the Store's row objects before sign-in, so the cart loads with rec 3 as its only
        // ticked line.
        for (String rec : new String[]{"1", "2", "4", "5"}) {
            line(rec).addProperty("is_checked", "0");
        }
        line("3").addProperty("is_checked", "1");
        return checkout("13800000001");
    }

    @Test
    public void shippingIsPricedByTheServer() {
        OrderCreateActivity o = checkoutLine3();
        // For rec 3 alone, express shipping costs 10.00. Switching to self-pickup and confirming
        // drops shipping to 0.00 and the total by 10.00, to 50.36.
        assertTrue(screen(o), screen(o).contains("运费|￥10.00") && screen(o).contains("￥60.36|提交订单"));
        o.findViewById(R.id.buy_rl_send_style).performClick();
        popup().findViewById(R.id.send_rl_byself).performClick();
        popup().findViewById(R.id.send_bt_confirm).performClick();
        waitFor(() -> screen(o).contains("￥50.36|提交订单"));
        assertTrue(screen(o), screen(o).contains("自提") && screen(o).contains("运费|￥0.00"));
    }

    @Test
    public void rowsTappedButNotConfirmedAreNotSubmitted() {
        OrderCreateActivity o = checkoutLine3();
        o.findViewById(R.id.buy_rl_choose_pay).performClick();
        popup().findViewById(R.id.pay_rl_wechat).performClick();
        // Each picker is closed with its close button instead of confirm, so the screen keeps
        // Alipay and express and the order is stored with 1 and 1 for them.
        popup().findViewById(R.id.pay_style_ib_close).performClick();
        o.findViewById(R.id.buy_rl_send_style).performClick();
        popup().findViewById(R.id.send_rl_byself).performClick();
        popup().findViewById(R.id.send_style_ib_close).performClick();
        assertTrue(screen(o), screen(o).contains("支付宝支付") && screen(o).contains("快递"));
        o.findViewById(R.id.buy_rl_submit_order).performClick();
        waitFor(() -> shadowOf(o).peekNextStartedActivity() != null);
        JsonObject order = Store.find("orders", "order_sn", started(o, OrderCreateSuccessActivity.class).getStringExtra("key_order_sn"));
        assertEquals("1|1", Store.str(order, "order_pay") + "|" + Store.str(order, "shipping_id"));
    }

    @Test
    public void couponAndBeansArePricedByTheServer() {
        OrderCreateActivity o = checkout("13800000001");
        o.findViewById(R.id.buy_rl_YHQ).performClick();
        // The for-result request is read before next() opens the picker, so its intent can be
        // handed back with the result.
        ShadowActivity.IntentForResult asked = shadowOf(o).peekNextStartedActivityForResult();
        SelectYhqActivity pick = next(o, SelectYhqActivity.class);
        assertTrue(screen(pick).contains("￥30|满300减30") && screen(pick).contains("￥10|满100减10"));
        inRow(pick, "满100减10", R.id.checkbox).performClick();
        pick.findViewById(R.id.choose_ticket).performClick();
        assertTrue(pick.isFinishing());
        // Robolectric does not route the picker's result back by itself, so the test forwards the
        // result code and data to the order screen.
        shadowOf(o).receiveResult(asked.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The 10.00 coupon in place of the 30.00 one raises the total by 20.00: 752.08 → 772.08.
        waitFor(() -> screen(o).contains("￥772.08|提交订单"));
        assertTrue(screen(o).contains("优惠券抵扣|-￥10.00") && screen(o).contains("满100减10"));

        o.findViewById(R.id.mTogBtn).performClick();
        // Switching the beans on takes off 1.20: 772.08 → 770.88.
        waitFor(() -> screen(o).contains("￥770.88|提交订单"));
        assertTrue(screen(o).contains("小洋豆抵扣|-￥1.20"));
    }

    @Test
    public void submitMakesTheOrderFromTheLinesAndOpensThePayScreen() {
        OrderCreateActivity o = checkout("13800000001");
        // Seconds taken before the submit; pay_deadline must come within 5 of now + 1800, the same
        // 1800 that the pay screen gets as its limit.
        long now = System.currentTimeMillis() / 1000;
        o.findViewById(R.id.buy_rl_submit_order).performClick();
        waitFor(() -> shadowOf(o).peekNextStartedActivity() != null);
        Intent pay = started(o, OrderCreateSuccessActivity.class);
        JsonObject order = Store.find("orders", "order_sn", pay.getStringExtra("key_order_sn"));
        assertNotNull(order);
        assertEquals("752.08", pay.getStringExtra("key_order_money"));
        assertEquals("1800", pay.getStringExtra("key_order_limit_time"));
        assertEquals(0, order.get("order_status").getAsInt());
        assertEquals(now + 1800, order.get("pay_deadline").getAsLong(), 5);
        assertEquals("752.08", Store.str(order, "order_amount"));
        // One sub-order for each of the three warehouses that the goods list shows.
        assertEquals(3, order.getAsJsonArray("sub_info").size());
        assertEquals("1", Store.str(Store.find("coupons", "cpns_id", "1"), "status"));
        // Submitted lines leave the cart, and the unticked rec 3 stays.
        assertNull(line("1"));
        assertNull(line("5"));
        assertNotNull(line("3"));

        // the pay screen closing closes this one with 274, and the cart reloads without the lines
        shadowOf(o).receiveResult(pay, Activity.RESULT_CANCELED, null);
        // Any result from the pay screen, here RESULT_CANCELED, finishes the order screen with
        // code 274. Forwarding 274 to the cart makes it reload the list without the submitted
        // lines.
        assertTrue(o.isFinishing());
        assertEquals(274, shadowOf(o).getResultCode());
        shadowOf(cart).receiveResult(o.getIntent(), 274, null);
        waitFor(() -> !screen(cart).contains("北岛牧场婴儿奶粉1段"));
        assertTrue(screen(cart).contains("森谷黄油曲奇 400g"));
    }

    @Test
    public void pickedAddressStaysThroughRepricingAndGoesToTheOrder() {
        OrderCreateActivity o = checkout("13800000001");
        o.findViewById(R.id.pay_address_enter).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(o).peekNextStartedActivityForResult();
        ManageAddressActivity m = next(o, ManageAddressActivity.class);
        waitFor(() -> screen(m).contains("世纪大道 88 号 12 楼"));
        ListView lv = m.findViewById(R.id.address_listview);
        // Row 1 is the second address; the order later stores address_id 2 and its street.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        shadowOf(o).receiveResult(asked.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        assertTrue(screen(o), screen(o).contains("13900000001|上海市 上海市 浦东新区 世纪大道 88 号 12 楼"));
        o.findViewById(R.id.mTogBtn).performClick();
        // Repricing with the beans gives 752.08 - 1.20 = 750.88, and the picked address must still
        // be shown.
        waitFor(() -> screen(o).contains("￥750.88|提交订单"));
        assertTrue(screen(o), screen(o).contains("上海市 上海市 浦东新区 世纪大道 88 号 12 楼"));
        o.findViewById(R.id.buy_rl_submit_order).performClick();
        waitFor(() -> shadowOf(o).peekNextStartedActivity() != null);
        JsonObject order = Store.find("orders", "order_sn", started(o, OrderCreateSuccessActivity.class).getStringExtra("key_order_sn"));
        assertEquals("2", Store.str(order, "address_id"));
        assertEquals("世纪大道 88 号 12 楼", Store.str(order, "address"));
    }

    @Test
    public void realNameIsAskedForBeforeTheOrderIsMade() {
        // User 2's cart is empty, so a ticked line and a copy of address 2 under id 9 are added to
        // make checkout possible.
        JsonObject l = new JsonObject();
        for (String[] kv : new String[][]{{"user_id", "2"}, {"rec_id", "50"}, {"goods_id", "10"}, {"goods_number", "1"},
                {"spec", ""}, {"is_checked", "1"}}) {
            l.addProperty(kv[0], kv[1]);
        }
        Store.table("cart").add(l);
        JsonObject ad = Store.find("addresses", "address_id", "2").deepCopy();
        ad.addProperty("user_id", "2");
        ad.addProperty("address_id", "9");
        Store.table("addresses").add(ad);
        OrderCreateActivity o = checkout("13800000002");
        assertTrue(screen(o), screen(o).contains("未实名认证"));
        o.findViewById(R.id.buy_tv_buyer_name).performClick();
        // Tapping the buyer name opens the ID certification screen; started() fails if any other
        // screen is started.
        started(o, IDCertificateAcitvity.class);
        o.findViewById(R.id.buy_rl_submit_order).performClick();
        waitFor(() -> "跨境商品需实名认证，请先完成实名认证".equals(toast()));
        assertTrue(Store.where("orders", "user_id", "2").isEmpty());
        assertNotNull(line("50"));
    }
}
