/*
 * Exercises the screens around the shop: the version check and pop-up ad on the main screen, the
 * web view screen with its link handling and JavaScript bridge, the share panels, and the about
 * screen. Server data is changed through Store tables, and ShopServer supplies page addresses.
 * Private fields such as adDialog and sharePop are read by reflection. Calls a page would make
 * from JavaScript are simulated by js invoking the bridge object's methods directly, while link
 * checks which screen a tapped address starts.
 */
package com.brinovan.app.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinovan.app.AppData;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.brinovan.app.bean.ShareData;
import com.brinovan.app.UI.HomeAdDialog;
import com.brinovan.app.update.ConfirmDialog;
import com.brinovan.app.youkas.activity.AboutActivity;
import com.brinovan.app.youkas.activity.LoginActivity;
import com.brinovan.app.youkas.activity.MainActivity;
import com.brinovan.app.youkas.activity.MyMoneyActivity;
import com.brinovan.app.youkas.activity.OrderCreateSuccessActivity;
import com.brinovan.app.youkas.activity.WebViewActivity;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import shopserver.ShopRunner;
import shopserver.ShopServer;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shell jobs: the update check, the web pages, sharing and the about screen. */
@RunWith(ShopRunner.class)
public class ShellTest extends ShopTestBase {

    /** check_ver's status 1: the pop-up ad; a tap on it opens its page. */
    @Test
    public void popUpAd() {
        // setupActivity runs the main screen through resume, which starts the version check. The
        // adDialog field is then polled until it is assigned.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ReflectionHelpers.getField(main, "adDialog") != null);
        HomeAdDialog ad = ReflectionHelpers.getField(main, "adDialog");
        assertTrue(ad.isShowing());
        ad.getContentView().findViewById(R.id.ad_img).performClick();
        assertFalse(ad.isShowing());
        // The tap closes the ad and starts WebViewActivity with the server's newcomer page as the
        // url extra.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ShopServer.get().page("newcomer"), page.getStringExtra("url"));
    }

    /** check_ver's status picks the dialog: 2 maintenance, 4 optional, 3 forced; updating downloads the package and checks it. */
    @Test
    public void updateDialogsAndDownload() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // maintenance, min_version, version -> status 2, 4, 3; then the buttons shown and the heading
        String[][] cases = {{"1", "1.0", "1.0", "", "升级维护中"}, {"0", "1.0", "1.1", "以后再说 立即更新", "发现新版本"},
                {"0", "1.1", "1.1", "立即更新", "发现新版本"}};
        // The last case's dialog, the forced one, is kept so its update button can be pressed
        // after the loop.
        Dialog dialog = null;
        for (String[] c : cases) {
            // Each case rewrites the first version row before calling checkUpdateOrPopAd again.
            Store.table("version").get(0).addProperty("maintenance", c[0]);
            Store.table("version").get(0).addProperty("min_version", c[1]);
            Store.table("version").get(0).addProperty("version", c[2]);
            final Dialog before = ShadowDialog.getLatestDialog();
            main.checkUpdateOrPopAd();
            // The wait needs a ConfirmDialog newer than the one captured before the call, so the
            // dialog left over from the previous case is not taken for this one.
            waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
            dialog = ShadowDialog.getLatestDialog();
            assertEquals(Store.str(Store.table("version").get(0), "msg"), text(dialog, R.id.updata_content_tv));
            assertEquals(c[4], text(dialog, R.id.update_info));
            String buttons = "";
            // Only visible buttons are joined, each after a single space except the first, so the
            // maintenance case expects an empty string.
            for (int id : new int[]{R.id.updata_not_iv, R.id.updata_yes_iv}) {
                if (dialog.findViewById(id).isShown()) {
                    buttons += (buttons.isEmpty() ? "" : " ") + text(dialog, id);
                }
            }
            assertEquals(c[3], buttons);
            // Only the forced case, where min_version equals 1.1, must refuse cancelling; the
            // other two dialogs are cancelable.
            assertEquals(!c[1].equals("1.1"), shadowOf(dialog).isCancelable());
        }
        // Updating from the forced dialog downloads the package under a progress AlertDialog, then
        // reports that the package check failed.
        dialog.findViewById(R.id.updata_yes_iv).performClick();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> "安装包校验失败！".equals(ShadowToast.getTextOfLatestToast()));
        // The progress bar is the third child of the progress dialog's view.
        ProgressBar bar = (ProgressBar) ((ViewGroup) shadowOf(progress).getView()).getChildAt(2);
        // Progress equals both 64 * 1024 and the bar's max, so the whole package was counted
        // before the check failed and the dialog closed.
        assertEquals(64 * 1024, bar.getProgress());
        assertEquals(bar.getMax(), bar.getProgress());
        assertFalse(progress.isShowing());
    }

    /** The web page: the ticket in its address, its title, goods, payment and login links, and H5 pay (unpaid) from the shop's own pages. */
    @Test
    public void webPage() throws Exception {
        String page = ShopServer.get().page("vip");
        WebViewActivity web = start(WebViewActivity.class, new Intent().putExtra("url", page));
        WebView view = web.findViewById(R.id.mWebView);
        // The page is loaded with a ticket query parameter that stays empty while nobody is signed
        // in.
        assertEquals(page + "?ticket=", shadowOf(view).getLastLoadedUrl());
        // onPageFinished is called by hand, and the page's getTitle call then sets the screen
        // title.
        shadowOf(view).getWebViewClient().onPageFinished(view, page);
        js(view, "getTitle", "会员团长");
        assertEquals("会员团长", text(web, R.id.title));

        String site = ShopServer.get().url();
        // Each address must be taken over by the web client. A goods page opens with its goods id,
        // a payment page opens the pay screen with the order number, and the login page opens
        // LoginActivity.
        Intent next = link(web, view, site + "goods.php?id=3");
        assertEquals("3", next.getStringExtra(Constant.GOODS_ID));
        next = link(web, view, site + "mobile_flow.php?mobile=1&act=payment&order_sn=201801010001");
        assertEquals(OrderCreateSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201801010001", next.getStringExtra("key_order_sn"));
        next = link(web, view, site + "mobile_user.php?mobile=1&act=login");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        String ticket = signIn("13800000001");
        // After signing in, returning ACTIVITY_RESULT_0 from login reloads the same page with the
        // user's ticket appended.
        shadowOf(web).receiveResult(next, AppData.ACTIVITY_RESULT_0, null);
        assertEquals(page + "?ticket=" + ticket, shadowOf(view).getLastLoadedUrl());

        shadowOf(view).getWebViewClient().onPageStarted(view, "http://pages.example.org/offer.html", null);
        // preparePay is honoured only while the page started last is the shop's own. This call
        // leaves no vip_pays row, which is why exactly two rows exist at the end.
        js(view, "preparePay", "13800000001", 1); // another site's page can't pay
        shadowOf(view).getWebViewClient().onPageStarted(view, page, null);
        js(view, "preparePay", "13800000001", 1);
        waitFor(() -> "支付失败".equals(toast()));
        JsonObject pay = Store.table("vip_pays").get(0);
        // Pay type 1 records a row of 99.00 that stays unpaid when the payment fails.
        assertEquals("1 99.00 0", Store.str(pay, "pay_type") + " " + Store.str(pay, "amount") + " " + Store.str(pay, "paid"));
        js(view, "preparePay", "13800000001", 2);
        // Pay type 2 fails with a toast about the missing app, yet still records a second row of
        // type 2.
        waitFor(() -> "未安装微信，支付失败".equals(toast()));
        assertEquals("2", Store.str(Store.table("vip_pays").get(1), "pay_type"));
        assertEquals(2, Store.table("vip_pays").size());
    }

    /** The share button: the share panel with its targets; WeChat doesn't share (the stand-in); copying the link does. */
    @Test
    public void share() {
        String page = ShopServer.get().page("group");
        WebViewActivity web = start(WebViewActivity.class, new Intent().putExtra("url", page).putExtra("title", "洋货团"));
        web.findViewById(R.id.share).performClick();
        PopupWindow pop = ReflectionHelpers.getField(web, "sharePop");
        assertTrue(pop.isShowing());
        // Opening the panel dims the window to half alpha; closing it sets alpha back to 1.
        assertEquals(0.5f, web.getWindow().getAttributes().alpha, 0);
        View panel = pop.getContentView();
        assertEquals("分享到", ((TextView) panel.findViewById(R.id.share_title)).getText().toString());
        GridView grid = panel.findViewById(R.id.share_grid);
        String names = "";
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names += ((ShareData) grid.getAdapter().getItem(i)).name + " ";
        }
        assertEquals("微信好友 QQ 微信朋友圈 QQ空间 新浪微博 信息 复制链接 ", names);

        grid.performItemClick(null, 0, 0); // WeChat: this screen sets no listener for the answer
        assertFalse(pop.isShowing());
        assertEquals(1f, web.getWindow().getAttributes().alpha, 0);
        web.findViewById(R.id.share).performClick();
        // Position 6 copies the link, which is the page address with its empty ticket followed by
        // from_share=1.
        grid.performItemClick(null, 6, 6);
        ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page + "?ticket=&from_share=1", clip.getText().toString());
        assertEquals("复制链接到剪贴板！", toast());

        // signed in: the page gets the user's own ticket in place of the given one; the copied link has none
        String ticket = signIn("13800000001");
        web = start(WebViewActivity.class, new Intent().putExtra("url", page + "?ticket=old"));
        // A ticket already in the given address is replaced by the signed-in user's own ticket.
        assertEquals(page + "?ticket=" + ticket, shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl());
        web.findViewById(R.id.share).performClick();
        ((GridView) ((PopupWindow) ReflectionHelpers.getField(web, "sharePop")).getContentView().findViewById(R.id.share_grid)).performItemClick(null, 6, 6);
        // The copied link drops the ticket parameter entirely and keeps only from_share=1.
        assertEquals(page + "?from_share=1", clip.getText().toString());

        // sharing a goods from my earnings: the stand-in doesn't share, so the screen's error path runs
        MyMoneyActivity money = Robolectric.setupActivity(MyMoneyActivity.class);
        ListView list = money.findViewById(R.id.share_listView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The adapter is asked for the first row's view directly, so its share button can be
        // clicked without scrolling the list.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.item_good_share).performClick();
        pop = ReflectionHelpers.getField(money, "sharePop");
        assertEquals("分享有礼", ((TextView) pop.getContentView().findViewById(R.id.share_title)).getText().toString());
        ((GridView) pop.getContentView().findViewById(R.id.share_grid)).performItemClick(null, 4, 4);
        // Position 4 of this panel ends in the share-failed toast.
        waitFor(() -> "分享失败".equals(toast()));
    }

    /** About: the version; five slow taps on the logo open the test goods in the goods detail. */
    @Test
    public void about() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于洋货栈", text(about, R.id.title));
        assertEquals("版本:V1.0", text(about, R.id.version_tv));
        for (int i = 0; i < 5; i++) {
            Thread.sleep(250); // the screen counts taps by the wall clock
            // Peeking before each tap shows no screen starts on any of the first four taps.
            assertNull(shadowOf(about).peekNextStartedActivity());
            about.findViewById(R.id.logo).performClick();
        }
        waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent detail = shadowOf(about).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The fifth tap opens the goods detail for goods id 3.
        assertEquals("3", detail.getStringExtra(Constant.GOODS_ID));
    }

    /**
     * Asserts the web client overrides loading of the address and returns the intent the activity
     * started in response, or null if it started none.
     */
    static Intent link(Activity a, WebView view, String url) {
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Calls every declared method with the given name on the object registered as jsObj, passing
     * the arguments by reflection. setAccessible also reaches methods that are not public.
     * Arguments that do not match a method's parameters make invoke throw, which fails the test.
     */
    static void js(WebView view, String method, Object... args) throws Exception {
        Object obj = shadowOf(view).getJavascriptInterface("jsObj");
        for (Method m : obj.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(obj, args);
            }
        }
    }

    /**
     * Reads a dialog view's text; the view with that id must be a TextView.
     */
    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
