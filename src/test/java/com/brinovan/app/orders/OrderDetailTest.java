/*
 * Robolectric tests under ShopRunner for the order detail screen, opened either from a sub-order
 * in the order list or directly by order_sn as a message would. Checks read the screen as
 * pipe-joined text, so button lists are compared by how the screen ends. Refund and return forms
 * are started from the intents the detail screen queued, and results are handed back by hand.
 * Order and return rows in Store confirm the resulting states.
 */
package com.brinovan.app.orders;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brinovan.app.R;
import com.brinovan.app.bean.order.Order_ListBean;
import com.brinovan.app.youkas.activity.After_Sales_Back_Good_Activity;
import com.brinovan.app.youkas.activity.After_Sales_Back_Money_Activity;
import com.brinovan.app.youkas.activity.After_Sales_Success_Activity;
import com.brinovan.app.youkas.activity.LogisticsInfoActivity;
import com.brinovan.app.youkas.activity.OrderDetailActivity;
import com.brinovan.app.youkas.activity.OrderListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopRunner;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order detail from a listed sub-order or a message, its buttons per status, refund and return. */
@RunWith(ShopRunner.class)
public class OrderDetailTest extends OrdersTestBase {

    /** Opens a tab of my orders and taps the sub-order with this sn, as the user does. */
    OrderDetailActivity fromList(String status, String sn) {
        // key_order_status chooses the tab of the order list.
        OrderListActivity a = start(OrderListActivity.class, new Intent().putExtra("key_order_status", status));
        waitFor(() -> screen(a).contains("订单号:" + sn));
        View no = withText(a.getWindow().getDecorView(), "订单号:" + sn);
        ((View) no.getParent().getParent()).performClick();
        Intent i = null;
        // Takes every intent queued by the tap and keeps only the last, which is the one started
        // for the detail screen.
        for (Intent x; (x = started(a)) != null; ) {
            i = x;
        }
        OrderDetailActivity d = start(OrderDetailActivity.class, i);
        waitFor(() -> screen(d).contains("收货人"));
        // The detail is ready once its order number and order time are filled in, so the labels no
        // longer sit side by side.
        waitFor(() -> !screen(d).contains("订单号|下单时间"));
        return d;
    }

    @Test
    public void unpaidOrderCountsDownAndCancels() {
        // The listed sub-order opens a detail showing its parent order's number, and cancelling
        // changes the parent's status.
        OrderDetailActivity d = fromList(Order_ListBean.STATUS_UNPAY, "20250601000003");
        String s = screen(d);
        assertTrue(s, s.contains("订单号|20250601000001|"));
        assertTrue(s, s.contains("订单状态|待付款|剩余付款时间：|"));
        assertTrue(s, s.contains("收货人|张三|手机号|13800000001|浙江省 杭州市 西湖区 文三路 100 号 3 幢 501|支付方式|未支付|配送方式|快递"));
        assertTrue(s, s.contains("北岛牧场婴儿奶粉1段 900g|￥199.00|x1|森谷婴儿纸尿裤 M 64片|规格:尺码:M|￥109.00|x2|北岛牧场成长奶粉3段 900g"));
        // The amount paid adds the parts: 586.00 + 69.73 + 10.00 - 0.00 = 665.73.
        assertTrue(s, s.contains("商品金额|￥586.00|税费|￥69.73|运费|￥10.00|优惠券抵扣|-￥0.00"));
        assertTrue(s, s.contains("实付款|￥665.73|取消订单|付款"));
        click(d, "取消订单");
        confirmDialog();
        waitFor(() -> screen(d).contains("已取消"));
        s = screen(d);
        // A cancelled order keeps only the buy-again button and loses its countdown.
        assertTrue(s, s.endsWith("再次购买"));
        assertFalse(s, s.contains("剩余付款时间"));
        // A cancelled order is stored with status "4".
        assertEquals("4", Store.str(order("20250601000001"), "order_status"));
    }

    @Test
    public void messageOpensADoneOrder() {
        OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("order_sn", "20250601000012"));
        waitFor(() -> screen(d).contains("已完成"));
        // A finished order offers tracking and buying again.
        assertTrue(screen(d).endsWith("查看物流|再次购买"));
        click(d, "查看物流");
        assertEquals("20250601000012", next(d, LogisticsInfoActivity.class).getIntent().getStringExtra("order_sn"));
    }

    @Test
    public void refundJustAfterPaying() {
        OrderDetailActivity d = fromList(Order_ListBean.STATUS_UNSEND, "20250601000005");
        assertTrue(screen(d).endsWith("申请退款|再次购买"));
        click(d, "申请退款");
        After_Sales_Back_Money_Activity m = next(d, After_Sales_Back_Money_Activity.class);
        click(m, "提交申请");
        assertEquals("请选择退款原因！", toast());
        m.findViewById(R.id.backMoney_choose).performClick();
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listView);
        // Reason item 2 is the one stored as refund_reason below.
        shadowOf(reasons).performItemClick(2);
        ((EditText) m.findViewById(R.id.backMoney_edit)).setText("仓库说缺货");
        drain(m);
        click(m, "提交申请");
        // The success screen is started only after the server has accepted the request.
        waitStarted(m);
        After_Sales_Success_Activity ok = next(m, After_Sales_Success_Activity.class);
        String s = screen(ok);
        assertTrue(s, s.contains("仅退款|退款金额|￥243.94|处理状态|待审核"));
        JsonObject ret = Store.find("returns", "id", "4");
        // The return is stored against the parent order number.
        assertEquals("20250601000004|缺货|仓库说缺货", Store.str(ret, "order_no") + "|" + Store.str(ret, "refund_reason")
                + "|" + Store.str(ret, "description"));
        click(ok, "完成");
        // Result 0 from the success screen closes the refund form as well.
        shadowOf(m).receiveResult(ok.getIntent(), 0, null);
        assertTrue(m.isFinishing());
        back(d);
        // Coming back to the detail reloads it; with a request now pending, it offers the progress
        // button instead.
        waitFor(() -> screen(d).contains("查看进度"));
    }

    @Test
    public void returnReceivedGoodsWithAPhoto() throws Exception {
        OrderDetailActivity d = fromList(Order_ListBean.STATUS_ALL, "20250601000010");
        assertTrue(screen(d).endsWith("申请退货|评价|再次购买"));
        click(d, "申请退货");
        After_Sales_Back_Good_Activity g = next(d, After_Sales_Back_Good_Activity.class);
        click(g, "提交申请");
        assertEquals("请选择退货商品！", toast());
        ListView goods = g.findViewById(R.id.backGood_List);
        // Goods row 1 is the goods being returned (goods 14 in the store below).
        shadowOf(goods).performItemClick(1);
        g.findViewById(R.id.backGood_choose).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listView)).performItemClick(0);
        ((android.widget.GridView) g.findViewById(R.id.grid_photo)).performItemClick(null, 0, 0);
        pick(g, photo("broken"));
        drain(g);
        click(g, "提交申请");
        waitStarted(g);
        // 0x114 is 276; the detail is handed the same code and extra below.
        assertEquals(0x114, shadowOf(g).getResultCode());
        // The result carries the extra "order" with the value 2.
        assertEquals(2, shadowOf(g).getResultIntent().getIntExtra("order", -1));
        After_Sales_Success_Activity ok = next(g, After_Sales_Success_Activity.class);
        assertTrue(screen(ok), screen(ok).contains("退货退款|退款金额|￥158.00|处理状态|待审核"));
        JsonObject ret = Store.find("returns", "id", "4");
        assertEquals("2|质量问题|14", Store.str(ret, "return_type") + "|" + Store.str(ret, "refund_reason") + "|"
                + Store.str(ret.getAsJsonArray("goods_list").get(0).getAsJsonObject(), "goods_id"));
        shadowOf(d).receiveResult(g.getIntent(), 0x114, shadowOf(g).getResultIntent());
        // Given that result, the detail shows that a return and refund has been asked for.
        assertTrue(screen(d), screen(d).contains("申请退货并退款"));
    }

    @Test
    public void buttonsFollowTheRules() {
        // paid two days ago and not shipped: no refund any more
        OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("order_sn", "20250601000008"));
        waitFor(() -> screen(d).contains("待发货"));
        // An order paid two days ago and still not shipped offers only buying again.
        assertTrue(screen(d), screen(d).endsWith("实付款|￥266.32|再次购买"));
        // received with a return on its way: progress instead of a new return
        OrderDetailActivity r = start(OrderDetailActivity.class, new Intent().putExtra("order_sn", "20250601000018"));
        waitFor(() -> screen(r).contains("已确认"));
        // A received order that already has a return in progress offers progress instead of a new
        // return.
        assertTrue(screen(r), screen(r).endsWith("查看进度|评价|再次购买"));
        // shipped: track, confirm receipt (after asking), then it may be reviewed
        OrderDetailActivity c = start(OrderDetailActivity.class, new Intent().putExtra("order_sn", "20250601000007"));
        waitFor(() -> screen(c).contains("待收货"));
        assertTrue(screen(c), screen(c).endsWith("查看物流|确认收货|再次购买"));
        click(c, "确认收货");
        // Confirming receipt asks first; only after the dialog is confirmed is the order marked
        // received.
        confirmDialog();
        waitFor(() -> screen(c).contains("已确认"));
        assertTrue(screen(c), screen(c).endsWith("申请退货|评价|再次购买"));
        // an unpaid order whose time runs out closes
        order("20250601000001").addProperty("pay_deadline", System.currentTimeMillis() / 1000 + 5);
        OrderDetailActivity u = start(OrderDetailActivity.class, new Intent().putExtra("order_sn", "20250601000001"));
        waitFor(() -> screen(u).contains("待付款"));
        // Up to 60 rounds, each running one second of looper time and sleeping 200 ms of real
        // time, until the screen shows the order closed.
        for (int i = 0; i < 60 && !screen(u).contains("已关闭"); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            waitFor(() -> true);
            try { Thread.sleep(200); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(screen(u), screen(u).contains("已关闭"));
        // A closed unpaid order is stored with status "5".
        assertEquals("5", Store.str(order("20250601000001"), "order_status"));
    }
}
