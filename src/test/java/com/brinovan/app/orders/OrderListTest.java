/*
 * Drives the order list screens against the test shop server. Each test opens the list on one
 * status tab and waits until an order number shows up in the screen text. It then checks the
 * pipe-joined text, the row count of the visible tab's ListView, the intent a button starts, and
 * the rows the server keeps in Store. Pull gestures from OrdersTestBase load a second page or
 * refresh back to the first, and every test starts as the account signed in by the base class.
 */
package com.brinovan.app.orders;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.brinovan.app.R;
import com.brinovan.app.bean.order.Order_ListBean;
import com.brinovan.app.youkas.activity.LogisticsInfoActivity;
import com.brinovan.app.youkas.activity.OrderActivity;
import com.brinovan.app.youkas.activity.OrderCreateSuccessActivity;
import com.brinovan.app.youkas.activity.OrderListActivity;
import com.brinovan.app.youkas.activity.ShopCartActivity;
import com.brinovan.app.youkas.activity.membercenter.ChangeAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import shopserver.ShopRunner;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the tabs the member centre opens, pages, pull to refresh, and the actions of a listed order. */
@RunWith(ShopRunner.class)
public class OrderListTest extends OrdersTestBase {

    /**
     * The tab is passed as the key_order_status extra; with a null status the intent carries no
     * extra at all.
     */
    OrderListActivity open(String status) {
        Intent i = new Intent();
        if (status != null) {
            i.putExtra("key_order_status", status);
        }
        return start(OrderListActivity.class, i);
    }

    /** The list of the tab shown, once it holds rows. */
    static ListView shown(OrderListActivity a) {
        // Of the fragments that already have a view, the last one whose user-visible hint is true
        // is taken. Callers wait for a row first, so a visible page exists by then.
        View page = null;
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                page = f.getView();
            }
        }
        return page.findViewById(R.id.mListView);
    }

    @Test
    public void allOrdersWithPagesAndRefresh() {
        OrderListActivity a = open(Order_ListBean.STATUS_ALL);
        waitFor(() -> screen(a).contains("订单号:20250601000002"));
        String s = screen(a);
        assertTrue(s, s.contains("我的订单|全部|待付款|待发货|已发货|待评价"));
        assertTrue(s, s.contains("订单号:20250601000002|待付款|实付款: ￥466.62|订单号:20250601000003|待付款|北岛牧场成长奶粉3段 900g"));
        assertTrue(s, s.contains("实付款:￥665.73|修改地址|立即付款"));
        assertTrue(s, s.contains("订单号:20250601000007|待收货|森谷拉拉裤 L 44片|【杭州市】快件已从杭州转运中心发出，正在发往目的地|2025-06-02 09:12"));
        ListView lv = shown(a);
        // Five rows make the first page. Pulling up from the last row asks for the next page and
        // grows the adapter to ten. Pulling down from the top then drops it back to five, so a
        // refresh replaces the rows rather than appending to them.
        assertEquals(5, lv.getAdapter().getCount());
        // The list sits directly inside the pull view, so its parent is the view that must receive
        // the drag.
        AbPullToRefreshView pv = (AbPullToRefreshView) lv.getParent();
        pull(pv, false);
        waitFor(() -> lv.getAdapter().getCount() == 10);
        pull(pv, true);
        waitFor(() -> lv.getAdapter().getCount() == 5);
    }

    @Test
    public void unpaidTabAndAnEmptyHistory() {
        OrderListActivity a = open(Order_ListBean.STATUS_UNPAY);
        waitFor(() -> screen(a).contains("订单号:20250601000003"));
        // The unpaid tab holds a single row, yet its pay button hands over 20250601000001 rather
        // than the number printed on the row.
        assertEquals(1, shown(a).getAdapter().getCount());
        click(a, "立即付款");
        OrderCreateSuccessActivity pay = next(a, OrderCreateSuccessActivity.class);
        assertEquals("20250601000001", pay.getIntent().getStringExtra("key_order_sn"));
        // A payment option is picked and the order submitted. The payment fails here, so the
        // stored order_status of that order is still "0" afterwards.
        pay.findViewById(R.id.pay_rl_alipay).performClick();
        pay.findViewById(R.id.createOrder_btn).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals("0", Store.str(order("20250601000001"), "order_status"));

        // The account signed in here has no orders on the server, so the all tab shows the
        // empty-list text instead of rows.
        signIn("13800000003");
        OrderListActivity b = open(Order_ListBean.STATUS_ALL);
        waitFor(() -> screen(b).contains("暂无订单"));
    }

    @Test
    public void changeAddressOnlyJustAfterPaying() {
        OrderListActivity a = open(Order_ListBean.STATUS_UNSEND);
        waitFor(() -> screen(a).contains("订单号:20250601000008"));
        String s = screen(a);
        assertTrue(s, s.contains("订单号:20250601000005|待发货|实付款: ￥243.94|修改地址|再次购买"));
        // Both unsent orders offer buy-again, but indexOf equals lastIndexOf only when the
        // address-change text occurs once. The click below then proves it occurs at all.
        assertTrue(s, s.contains("订单号:20250601000008|待发货|海关要求核对收货人身份证信息|修改身份证信息|樱之语保湿面霜 50g|实付款: ￥266.32|再次购买"));
        // only the order paid 5 minutes ago may still change its address
        assertEquals(s, s.indexOf("修改地址"), s.lastIndexOf("修改地址"));
        click(a, "修改地址");
        Intent i = started(a);
        assertEquals(ChangeAddressActivity.class.getName(), i.getComponent().getClassName());
        // The address screen receives the order's id as a string extra, "5" for this row, not its
        // order number.
        assertEquals("5", i.getStringExtra("orderId"));
    }

    @Test
    public void changeAnUnpaidOrdersAddressUntilItCloses() {
        OrderListActivity a = open(Order_ListBean.STATUS_UNPAY);
        waitFor(() -> screen(a).contains("订单号:20250601000003"));
        click(a, "修改地址");
        // The started intent is replayed into a real ChangeAddressActivity, which first loads the
        // stored name, region and street before any field is edited.
        Intent i = started(a, ChangeAddressActivity.class);
        ChangeAddressActivity c = start(ChangeAddressActivity.class, i);
        waitFor(() -> "张三".equals(text(c, R.id.edit_tv_name)));
        assertEquals("浙江省 杭州市 西湖区", text(c, R.id.edit_tv_select_city));
        assertEquals("文三路 100 号 3 幢 501", text(c, R.id.edit_add_cet_detailadd));
        type(c, R.id.edit_add_cet_detailadd, "文二路 8 号");
        type(c, R.id.edit_add_cet_phone, "13900000009");
        c.findViewById(R.id.save).performClick();
        // The screen finishes only after the save succeeds, and the stored order then holds the
        // new street and phone joined by a space.
        waitFor(c::isFinishing);
        JsonObject o = order("20250601000001");
        assertEquals("文二路 8 号 13900000009", Store.str(o, "address") + " " + Store.str(o, "mobile"));

        // past its deadline the order closes, and its address stays
        ChangeAddressActivity closed = start(ChangeAddressActivity.class, i);
        waitFor(() -> "文二路 8 号".equals(text(closed, R.id.edit_add_cet_detailadd)));
        // Setting pay_deadline one unit before Store.now() makes the same order overdue. The
        // second save is refused: the dialog closes, the screen stays open, order_status becomes
        // "5" and the address keeps the first edit.
        o.addProperty("pay_deadline", Store.now() - 1);
        type(closed, R.id.edit_add_cet_detailadd, "文一路 1 号");
        closed.findViewById(R.id.save).performClick();
        // The test waits on the dialog rather than on finishing, because a refused save leaves the
        // screen open.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(closed.isFinishing());
        assertEquals("5|文二路 8 号", Store.str(o, "order_status") + "|" + Store.str(o, "address"));
    }

    @Test
    public void trackThenConfirmReceipt() {
        OrderListActivity a = open(Order_ListBean.STATUS_SENDED);
        waitFor(() -> screen(a).contains("确认收货"));
        click(a, "查看物流");
        Intent track = started(a);
        assertEquals(LogisticsInfoActivity.class.getName(), track.getComponent().getClassName());
        // Tracking passes the order number under order_sn, a different key from the pay screen's
        // key_order_sn.
        assertEquals("20250601000007", track.getStringExtra("order_sn"));
        click(a, "确认收货");
        // The confirming button is the common dialog's negative one. After it the row reads as
        // confirmed, offers a review, and the stored order_status is "3".
        confirmDialog();
        waitFor(() -> screen(a).contains("已确认"));
        assertTrue(screen(a).contains("评价"));
        assertEquals("3", Store.str(order("20250601000007"), "order_status"));
    }

    /** The user's cart lines as goods/spec x number, those of goods 8 last. */
    static String cart() {
        // Two passes over the same rows put goods 8 lines last whatever the table order. For
        // example, rows 8/801x1 and 3/301x2 give "3/301x2 8/801x1 ", each entry ending in a space.
        String lines = "";
        for (com.google.gson.JsonObject l : Store.where("cart", "user_id", "1")) {
            lines += Store.str(l, "goods_id").equals("8") ? "" : Store.str(l, "goods_id") + "/" + Store.str(l, "spec") + "x" + Store.str(l, "goods_number") + " ";
        }
        for (com.google.gson.JsonObject l : Store.where("cart", "user_id", "1")) {
            lines += Store.str(l, "goods_id").equals("8") ? "8/" + Store.str(l, "spec") + "x" + Store.str(l, "goods_number") + " " : "";
        }
        return lines;
    }

    @Test
    public void buyAgainPutsWhatIsOnSaleInTheCart() {
        // OrderActivity takes its tab under the "status" extra, and its list is found directly by
        // id on the activity.
        OrderActivity a = start(OrderActivity.class, new Intent().putExtra("status", Order_ListBean.STATUS_ALL));
        waitFor(() -> screen(a).contains("订单号:20250601000002"));
        ListView lv = a.findViewById(R.id.mListView);
        pull((AbPullToRefreshView) lv.getParent(), false);
        waitFor(() -> lv.getCount() == 10);
        // After the second page loads ten rows, selecting position 5 scrolls order 20250601000014
        // into view, so its row can be found by its text.
        lv.setSelection(5);
        waitFor(() -> screen(a).contains("订单号:20250601000014"));
        View row = withText(a.getWindow().getDecorView(), "订单号:20250601000014");
        String before = cart();
        // The search for the buy-again button starts two parents above the order-number text,
        // which keeps it inside that order's row.
        withText((View) row.getParent().getParent(), "再次购买").performClick();
        waitFor(() -> "部分商品已下架或无货，其余商品已加入购物车".equals(toast()));
        assertEquals(ShopCartActivity.class.getName(), started(a).getComponent().getClassName());
        // Only goods 8 with spec 801, one piece, is appended after the earlier lines. The other
        // goods of the order are reported as unavailable and leave the existing lines unchanged.
        assertEquals(before + "8/801x1 ", cart());
        // coming back reloads the list without repeating the orders already shown
        back(a);
        // Waiting for the count to leave ten and then finding five shows the list restarts from
        // its first page.
        waitFor(() -> lv.getCount() != 10);
        assertEquals(5, lv.getCount());
    }
}
