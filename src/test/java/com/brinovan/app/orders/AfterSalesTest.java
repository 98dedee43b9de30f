/*
 * Robolectric tests under ShopRunner for the after-sales list, withdrawing a request, filling in
 * and changing a return's shipping, the progress screen and parcel tracking. list() opens the list
 * and waits for its three seeded rows, so each test starts from the same state. Checks read the
 * screen as pipe-joined text and then look at the returns rows in Store to confirm what the server
 * recorded.
 */
package com.brinovan.app.orders;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.brinovan.app.R;
import com.brinovan.app.youkas.activity.After_Sale_ListActivity;
import com.brinovan.app.youkas.activity.After_Sales_Logistics_Activity;
import com.brinovan.app.youkas.activity.After_Sales_Progress_Activity;
import com.brinovan.app.youkas.activity.LogisticsInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import shopserver.ShopRunner;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After-sales list, withdrawing a request, the return's shipping, progress; parcel tracking. */
@RunWith(ShopRunner.class)
public class AfterSalesTest extends OrdersTestBase {

    /**
     * Each test that needs the list opens a new instance, so earlier tests' changes to the list
     * screen do not carry over.
     */
    After_Sale_ListActivity list() {
        After_Sale_ListActivity a = start(After_Sale_ListActivity.class, new Intent());
        ListView lv = a.findViewById(R.id.mListView);
        // Waits until the three rows are laid out as child views; tests then tap rows by their
        // button text.
        waitFor(() -> lv.getChildCount() == 3);
        return a;
    }

    @Test
    public void withdrawARequest() {
        After_Sale_ListActivity a = list();
        String s = screen(a);
        // Screen text is joined with "|", so a match proves the parts appear next to each other in
        // this order.
        assertTrue(s, s.contains("售后单号：TH202506010001|待审核|森谷婴儿纸尿裤 M 64片|尺码:L|仅退款|取消申请"));
        assertTrue(s, s.contains("售后单号：TH202506010002|审核通过，请寄回商品|海岸线深海鱼油 200粒|退货退款|填写物流"));
        click(a, "取消申请");
        // Withdrawing asks for confirmation first; the request is sent only after the dialog is
        // confirmed.
        confirmDialog();
        waitFor(() -> "操作成功！".equals(toast()));
        // After the server confirms, the list reloads without the withdrawn request.
        waitFor(() -> ((ListView) a.findViewById(R.id.mListView)).getChildCount() == 2);
        assertFalse(screen(a).contains("TH202506010001"));
        // A withdrawn request is stored with status "-1".
        assertEquals("-1", Store.str(Store.find("returns", "id", "1"), "status"));
    }

    /** A page the server refuses (result 2) ends the pull, so the same page can be asked again. */
    @Test
    public void aRefusedPageIsAskedAgain() {
        AbPullToRefreshView v = list().findViewById(R.id.mPullRefreshView);
        // Two pull-ups in a row are both answered with result 2, which shows the refused page was
        // asked for again.
        assertEquals(Arrays.asList("2", "2"), refused("orders", "return_list", () -> { more(v); more(v); }));
    }

    @Test
    public void fillInTheReturnShipping() throws Exception {
        After_Sale_ListActivity a = list();
        click(a, "填写物流");
        After_Sales_Logistics_Activity l = next(a, After_Sales_Logistics_Activity.class);
        String s = screen(l);
        assertTrue(s, s.contains("售后部|0571-88880000|浙江省杭州市萧山区保税路 8 号 退货仓"));
        l.findViewById(R.id.backLogis_choose).performClick();
        // The courier list is shown in the latest dialog; item 1 is the courier checked in the
        // store below.
        ListView couriers = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listView);
        shadowOf(couriers).performItemClick(1);
        ((EditText) l.findViewById(R.id.backLogis_no)).setText("YT123456");
        ((EditText) l.findViewById(R.id.backLogis_money)).setText("15");
        click(l, "提交");
        // Submitting without a waybill photo is stopped with a toast and sends nothing.
        assertEquals("请上传物流截图！", toast());
        l.findViewById(R.id.backLogis_img).performClick();
        pick(l, photo("waybill"));
        click(l, "提交");
        waitFor(l::isFinishing);
        // 0x111 is 273, the same code the list is given below.
        assertEquals(0x111, shadowOf(l).getResultCode());
        JsonObject ret = Store.find("returns", "id", "2");
        // After the shipping is sent, show_logis is "2".
        assertEquals("圆通速递|YT123456|15|2", Store.str(ret, "logistics_com") + "|" + Store.str(ret, "logistics_no")
                + "|" + Store.str(ret, "logistics_money") + "|" + Store.str(ret, "show_logis"));
        assertFalse(Store.str(ret, "img_logistics").isEmpty());
        // Handing result 273 back makes the list reload, after which the row no longer offers to
        // fill in shipping.
        shadowOf(a).receiveResult(l.getIntent(), 273, null);
        waitFor(() -> !screen(a).contains("填写物流"));
    }

    @Test
    public void progressAndChangingTheShipping() {
        After_Sale_ListActivity a = list();
        click(a, "修改物流");
        After_Sales_Logistics_Activity l = next(a, After_Sales_Logistics_Activity.class);
        // Changing the shipping opens the form already filled with the stored waybill number.
        assertEquals("SF200000001", ((EditText) l.findViewById(R.id.backLogis_no)).getText().toString());
        ListView lv = a.findViewById(R.id.mListView);
        // The first row's second button opens the progress screen.
        lv.getChildAt(0).findViewById(R.id.item_order_btn_2).performClick();
        After_Sales_Progress_Activity p = next(a, After_Sales_Progress_Activity.class);
        waitFor(() -> screen(p).contains("您已寄回商品"));
        String s = screen(p);
        // The entry joins the reason and its time with a carriage return and a tab.
        assertTrue(s, s.contains("我：商品与描述不符\r\t2025-04-20 11:00|您的退货申请已提交，等待商家审核"));
        assertTrue(s, s.contains("修改物流"));
    }

    @Test
    public void trackAParcel() {
        LogisticsInfoActivity a = start(LogisticsInfoActivity.class,
                new Intent().putExtra("order_sn", "20250601000007"));
        waitFor(() -> screen(a).contains("顺丰速运"));
        String s = screen(a);
        // The tracking screen shows courier, waybill number, latest event and its time, in this
        // order.
        assertTrue(s, s.contains("顺丰速运|运单号：|SF100070001|【杭州市】快件已从杭州转运中心发出，正在发往目的地|2025-06-02 09:12"));
    }
}
