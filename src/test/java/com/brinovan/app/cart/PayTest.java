/*
 * Checks the pay screen as opened for user 1's seeded unpaid order, with its number, amount and a
 * 1200-second limit passed as intent extras. Each test ends by reading the order's status straight
 * from the store and expecting 0, so none of the three payment routes marks the order paid. The
 * bank route checks stock first: a goods row set to zero blocks payment with a toast. Restoring
 * the stock lets the screen hand the bank page's URL to the web view and finish itself.
 */
package com.brinovan.app.cart;

import android.content.Intent;
import android.webkit.WebView;

import com.brinovan.app.R;
import com.brinovan.app.youkas.activity.OrderCreateSuccessActivity;
import com.brinovan.app.youkas.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.URL;
import java.util.Scanner;

import shopserver.ShopRunner;
import shopserver.ShopServer;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay screen, opened as the order screen opens it after submitting (here for the seeded
 * unpaid order of user 1). The pay services are stand-ins that never pay: the order stays unpaid.
 */
@RunWith(ShopRunner.class)
public class PayTest extends CartTestBase {

    /**
     * One order number shared by the intent extra, the store lookup and the expected bank URL.
     */
    static final String SN = "20250601000001";

    /**
     * Signs in as user 1 before starting the screen; every test in the class starts through here.
     */
    private OrderCreateSuccessActivity pay() {
        signIn("13800000001");
        return start(OrderCreateSuccessActivity.class, new Intent().putExtra("key_order_sn", SN)
                .putExtra("key_order_money", "665.73").putExtra("key_order_limit_time", "1200"));
    }

    /**
     * Reads order_status from the order's store row; the tests expect 0 for the order that stays
     * unpaid.
     */
    private static int status() {
        return Store.find("orders", "order_sn", SN).get("order_status").getAsInt();
    }

    @Test
    public void showsAmountAndCountdownChecksStockThenOpensTheCmbPage() throws Exception {
        OrderCreateSuccessActivity a = pay();
        // 1200 seconds shows as 00:20:00; the pattern also takes 00:19:59 in case the countdown
        // has ticked once before the text is read.
        assertTrue(screen(a), screen(a).matches(".*支付金额：￥665.73\\|请在00:(20:00|19:59)内完成支付.*"));
        // Goods 3 is a line of this order, as the toast names it; with its stock at zero the pay
        // button must refuse and start nothing.
        Store.find("goods", "goods_id", "3").addProperty("goods_number", "0");
        a.findViewById(R.id.createOrder_btn).performClick();
        waitFor(() -> "【北岛牧场成长奶粉3段 900g】库存不足，无法支付".equals(toast()));
        assertNull(shadowOf(a).getNextStartedActivity());

        Store.find("goods", "goods_id", "3").addProperty("goods_number", "60");
        a.findViewById(R.id.createOrder_btn).performClick();
        // The stock check answers asynchronously, so the test waits for a started activity before
        // reading it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent web = started(a, WebViewActivity.class);
        assertEquals(ShopServer.get().url() + "cmbpay.php?order_sn=" + SN, web.getStringExtra("url"));
        assertEquals("一网通支付", web.getStringExtra("title"));
        assertTrue(a.isFinishing());
        // the bank's page (the billing service's stand-in) shows the order unpaid, and it stays so
        WebViewActivity w = start(WebViewActivity.class, web);
        String url = shadowOf((WebView) w.findViewById(R.id.mWebView)).getLastLoadedUrl();
        // Fetches the page from the local server and reads it whole: the "\\A" delimiter makes
        // Scanner return the entire body as one token.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("订单号：" + SN + "，应付金额：￥665.73。订单未支付"));
        assertEquals(0, status());
    }

    @Test
    public void alipayEndsInItsFailurePathAndTheOrderStaysUnpaid() {
        OrderCreateSuccessActivity a = pay();
        // Picking Alipay before pressing pay leads to the failure toast, and the screen stays
        // open.
        a.findViewById(R.id.pay_rl_alipay).performClick();
        a.findViewById(R.id.createOrder_btn).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals(0, status());
    }

    @Test
    public void wechatPayEndsNotInstalledAndTheOrderStaysUnpaid() {
        OrderCreateSuccessActivity a = pay();
        // Picking WeChat ends in the not-installed toast under Robolectric, again without
        // finishing the screen.
        a.findViewById(R.id.pay_rl_wechat).performClick();
        a.findViewById(R.id.createOrder_btn).performClick();
        waitFor(() -> "未安装微信，支付失败".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals(0, status());
    }
}
