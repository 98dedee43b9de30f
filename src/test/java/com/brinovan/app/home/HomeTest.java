/*
 * Robolectric tests, run by ShopRunner against the Store tables, that drive the main screen's home
 * tabs, flash sale, brand, activity-goods and scan screens. home() opens MainActivity and waits
 * until both pagers hold four pages. page() taps a tab and returns the fragment now shown. Every
 * tap that starts a screen is followed by opened(), which takes the next started intent, so taps
 * and checks must alternate in the same order. Several tests edit Store tables before the screen
 * starts or before a pull, so the data they load already carries the change. Flash-sale checks
 * work out the running slot and its time left from the wall clock.
 */
package com.brinovan.app.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.brinovan.app.bean.cart.Cart_ListBean;
import com.brinovan.app.fragment.HomeFragment;
import com.brinovan.app.fragment.HotFragment;
import com.brinovan.app.fragment.ItemFragment;
import com.brinovan.app.youkas.activity.ActGoodsListActivity;
import com.brinovan.app.youkas.activity.BrandDetailActivity;
import com.brinovan.app.youkas.activity.FlashSaleActivity;
import com.brinovan.app.youkas.activity.MainActivity;
import com.brinovan.app.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalTime;
import java.util.Arrays;

import shopserver.ShopRunner;
import shopserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home jobs: the home tabs, home page, category and web tabs, flash sale, brand, activity goods and scan. */
@RunWith(ShopRunner.class)
public class HomeTest extends ShopTestBase {

    // ---- helpers ----

    /** The app's main screen on its home tab, with the tabs loaded. */
    private MainActivity home() {
        // setupActivity takes the activity through create, start and resume, but the pagers fill
        // only after their data arrives, so the waits below poll for it.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Both pagers must report four pages before tests look up tabs or fragments by index.
        waitFor(() -> count(main, R.id.main_viewpager) == 4);
        // findViewById returns the first view with this id in the tree, so this checks whichever
        // pager the search reaches first.
        waitFor(() -> count(main, R.id.pager) == 4);
        return main;
    }

    /**
     * Returns 0 while the pager has no adapter yet, so waitFor can poll this before the data has
     * loaded.
     */
    private static int count(Activity a, int pagerId) {
        ViewPager p = (ViewPager) a.findViewById(pagerId);
        return p.getAdapter() == null ? 0 : p.getAdapter().getCount();
    }

    /**
     * Joins the view's texts with single spaces, so expected values are written space-separated,
     * as in the four tab titles.
     */
    private static String text(View v) {
        return String.join(" ", texts(v));
    }

    /**
     * Passes the position as both position and id, so a listener that reads either one sees the
     * same index.
     */
    private static void click(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** The screen a tap started, checked by class and one extra. */
    private static Intent opened(Activity a, String cls, String key, Object value) {
        // getNextStartedActivity removes the intent from the queue, so each call checks the next
        // screen started after the previous check.
        Intent i = shadowOf(a).getNextStartedActivity();
        // The greedy pattern deletes everything up to the last dot, so a full class name ending in
        // ".SearchActivity" compares as "SearchActivity".
        assertEquals(cls, i.getComponent().getClassName().replaceAll(".*\\.", ""));
        // A null key checks only the class; value and key are otherwise compared together.
        if (key != null) {
            // assertEquals on Objects also compares types, so the String "11" and the Integer 5
            // used by callers must match the extra's actual type.
            assertEquals(value, i.getExtras().get(key));
        }
        return i;
    }

    /** The home pager page's fragment of a class (the page shown after tapping its tab), a child of the home container. */
    private static <T extends Fragment> T page(MainActivity host, int tab, Class<T> cls) {
        // The indicator's first child holds one view per tab, in the order the tab titles are
        // shown.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        // Runs the queued main-thread work, so the page switch and the pages' visibility updates
        // finish before the fragments are read.
        shadowOf(getMainLooper()).idle();
        // The home pages are child fragments of a top-level fragment, so each top-level fragment's
        // child manager is searched.
        for (Fragment container : host.getSupportFragmentManager().getFragments()) {
            for (Fragment f : container.getChildFragmentManager().getFragments()) {
                // More than one page of the same class can be attached at a time; the user-visible
                // hint picks the one that belongs to the tapped tab.
                if (cls.isInstance(f) && f.getUserVisibleHint()) {
                    return cls.cast(f);
                }
            }
        }
        // Reached when no shown page has the class, for example when the tab index points at a
        // page of another type.
        throw new AssertionError("no " + cls.getSimpleName() + " shown");
    }

    /** Seconds a TimeCountView shows ("HH:MM:SS"). */
    private static long seconds(View timeCount) {
        // text() joins the view's parts with spaces, so the spaces are removed before splitting;
        // for example "01 : 02 : 03" becomes 1*3600 + 2*60 + 3 = 3723.
        String[] p = text(timeCount).replace(" ", "").split(":");
        return Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2]);
    }

    /** The index of the seeded flash-sale slot on sale now (00:00 8h, 08:00 4h, 12:00 6h, 18:00 6h). */
    private static int runningSlot() {
        // Uses the device clock, so the result changes with the time of day the test runs.
        int h = LocalTime.now().getHour();
        // Hours 0 to 7 give slot 0, 8 to 11 give slot 1, 12 to 17 give slot 2 and 18 to 23 give
        // slot 3; at 14:10 the result is 2.
        return h < 8 ? 0 : h < 12 ? 1 : h < 18 ? 2 : 3;
    }

    private static long secondsToEnd(int slot) {
        // Each slot ends where the next one starts, and the last ends at midnight (hour 24).
        int[] ends = {8, 12, 18, 24};
        // For example, at 14:30:00 slot 2 has 18*3600 - 52200 = 12600 seconds left.
        return ends[slot] * 3600L - LocalTime.now().toSecondOfDay();
    }

    // ---- jobs ----

    /** The tabs from top_nav, the search bar, the message icon (login when signed out) and its unread dot. */
    @Test
    public void homeTabsSearchMessagesAndUnreadDot() {
        // A fresh main screen starts signed out, which the message-icon checks below depend on.
        MainActivity host = home();
        final View v = page(host, 0, HomeFragment.class).getView();
        // The indicator's texts give the tab titles in tab order, joined with spaces.
        assertEquals("首页 母婴 美妆个护 新人专享", text(host.findViewById(R.id.indicator)));
        // The recommendation grid's first page holds ten goods; waiting for them means the home
        // page has finished loading.
        waitFor(() -> count((AdapterView<?>) v.findViewById(R.id.gridview)) == 10);
        // Signed out, the unread dot stays hidden.
        assertEquals(View.GONE, host.findViewById(R.id.message_num).getVisibility());

        // Each tap is followed right away by opened(), which consumes the intent it started.
        host.findViewById(R.id.search_layout).performClick();
        opened(host, "SearchActivity", null, null);
        host.findViewById(R.id.message).performClick();
        // Signed out, the message icon leads to login instead of the messages screen.
        opened(host, "LoginActivity", null, null);

        // user 1 has unread messages: pulling the home page down after signing in shows the dot
        signIn("13800000001");
        // A positive distance pulls down, which reloads the page and, now signed in, fetches the
        // unread state again.
        pull(v.findViewById(R.id.mPullRefreshView), 400);
        // The dot is shown only once the reload has seen user 1's unread messages.
        waitFor(() -> host.findViewById(R.id.message_num).getVisibility() == View.VISIBLE);
        host.findViewById(R.id.message).performClick();
        opened(host, "MessageAct", null, null);
    }

    /** The home blocks, where their taps go, more recommendations on pull-up and back to top. */
    @Test
    public void homePageBlocksTapsPagingAndBackToTop() throws InterruptedException {
        // The test throws InterruptedException only because of its signature; it waits through
        // waitFor and looper idling.
        MainActivity host = home();
        final View v = page(host, 0, HomeFragment.class).getView();
        final AdapterView<?> you = (AdapterView<?>) v.findViewById(R.id.gridview);
        waitFor(() -> count(you) == 10);
        // The banner pager sits inside ad_panel; looking it up through ad_panel avoids the other
        // views that share the pager id.
        ViewPager banner = (ViewPager) v.findViewById(R.id.ad_panel).findViewById(R.id.pager);
        // the home data comes in its own request, beside the recommendations
        waitFor(() -> banner.getAdapter().getCount() == 3);
        AdapterView<?> cats = (AdapterView<?>) v.findViewById(R.id.cat_gridView);
        assertEquals("奶粉", text(row(cats, 0)));
        // The category grid holds five cells; cell 0 is checked by its text and cell 4 by its tap
        // further down.
        assertEquals(5, count(cats));
        assertEquals("新人注册即送50元优惠券", text(v.findViewById(R.id.text_switcher)));
        RecyclerView flash = (RecyclerView) v.findViewById(R.id.recyclerview_flash_sale);
        // Number of goods in each flash-sale slot, indexed by runningSlot(), so the expected count
        // follows the time of day.
        int[] slotGoods = {2, 2, 3, 2};
        assertEquals(slotGoods[runningSlot()], flash.getAdapter().getItemCount());
        // Allows up to 5 seconds between the countdown's value and the clock-based value, to
        // absorb the time taken between rendering and this check.
        assertTrue(Math.abs(seconds(v.findViewById(R.id.time_count)) - secondsToEnd(runningSlot())) < 5);
        // Every panel is read as one string so that each expected label only has to appear
        // somewhere in it.
        String page = text(v.findViewById(R.id.content_container));
        for (String shown : new String[]{"推荐礼包组合", "宝宝营养组合 | 北岛牧场儿童维生素软糖", "剩余30件", "成长礼包 | 北岛牧场成长奶粉3段 900g", "剩余0件",
                "专题精选", "春季护肤专场", "宝宝营养季", "品牌推荐", "北岛牧场婴儿奶粉1段 900g", "为您推荐", "樱之语玻尿酸面膜 10片"}) {
            assertTrue(shown + " in " + page, page.contains(shown));
        }

        // taps by type: 5 category list, 3 group page (login first), 4 brand, 6 coupons, 1 flash sale, news, packages, topics, brands, goods
        click(cats, 0);
        opened(host, "SearchGoodListActivity", "keyword", "11");
        click(cats, 4);
        opened(host, "LoginActivity", null, null);
        banner.getChildAt(1).performClick();
        // The banner taps the test checks also pass the brand name as cate_name, beside the brand
        // id in keyword.
        assertEquals("樱之语", opened(host, "BrandDetailActivity", "keyword", "2").getStringExtra("cate_name"));
        v.findViewById(R.id.ad2).performClick();
        opened(host, "YHQActivity", null, null);
        v.findViewById(R.id.ad3).performClick();
        // searchType is checked as the Integer 5, not a String, through opened()'s typed
        // comparison.
        opened(host, "SearchGoodListActivity", "searchType", 5);
        v.findViewById(R.id.flash_sale_more).performClick();
        opened(host, "FlashSaleActivity", null, null);
        v.findViewById(R.id.text_switcher).performClick();
        // Only the end of the URL is checked, so the test does not depend on the server base
        // address.
        assertTrue(opened(host, "WebViewActivity", null, null).getStringExtra("url").endsWith("/page/newcomer.html"));
        ViewGroup content = (ViewGroup) v.findViewById(R.id.content_container);
        // Panels are counted from the end of the container (packages, topics, brands), so these
        // checks hold however many panels come before them.
        int panels = content.getChildCount();
        click((AdapterView<?>) content.getChildAt(panels - 4).findViewById(R.id.listview), 0);
        opened(host, "GoodsDetailActivity", "goodsid", "14");
        click((AdapterView<?>) content.getChildAt(panels - 3).findViewById(R.id.listview), 1);
        assertTrue(opened(host, "WebViewActivity", "key_share_title", "宝宝营养季").getStringExtra("url").endsWith("/page/topic-baby.html"));
        // The brand row's picture has its own click handler; it is the picture, not the row, that
        // opens the brand.
        row((AdapterView<?>) content.getChildAt(panels - 2).findViewById(R.id.listview), 0).findViewById(R.id.goods_pic).performClick();
        opened(host, "BrandDetailActivity", "keyword", "4");
        click(you, 0);
        opened(host, "GoodsDetailActivity", "goodsid", "7");

        View pullView = v.findViewById(R.id.mPullRefreshView);
        ScrollView scroll = (ScrollView) v.findViewById(R.id.scrollview);
        // Scrolls to the bottom of the content so that go_top appears and a pull-up is allowed.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, v.findViewById(R.id.go_top).getVisibility());
        // A negative distance pulls up, which asks for the next recommendation page: 10 goods
        // become 15.
        pull(pullView, -400);
        waitFor(() -> count(you) == 15);
        v.findViewById(R.id.go_top).performClick();
        // Lets the smooth scroll to the top run its course on the main looper.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        scroll.computeScroll(); // as the next frame's draw does: the smooth scroll has ended
        assertEquals(0, scroll.getScrollY());
        // At the top of the page the back-to-top button is hidden again.
        assertEquals(View.GONE, v.findViewById(R.id.go_top).getVisibility());
        // the page ends a pull 500 ms after it started (loadTask, in the background): its footer goes
        final View footer = ((ViewGroup) pullView).getChildAt(((ViewGroup) pullView).getChildCount() - 1);
        // The next pull starts only once the footer is gone, because the previous pull ends on a
        // background task.
        waitFor(() -> footer.getVisibility() == View.GONE);
        pull(pullView, 400);
        // A pull-down reloads from the first page, so the grid goes back from 15 to 10 goods.
        waitFor(() -> count(you) == 10);
    }

    /** The shop takes its top banners down; a pull-down empties the banner and its scroll stops. */
    @Test
    public void homeBannerEmptiedByAPullDown() {
        MainActivity host = home();
        final View v = page(host, 0, HomeFragment.class).getView();
        ViewPager banner = (ViewPager) v.findViewById(R.id.ad_panel).findViewById(R.id.pager);
        // The banner must first have its three pages, so that the drop to zero below comes from
        // the reload.
        waitFor(() -> banner.getAdapter().getCount() == 3);
        // Removes every ad whose position is "top" from the store, so the next home-data response
        // has no banner.
        Store.table("home_ads").removeIf(a -> "top".equals(Store.str(a, "position")));
        pull(v.findViewById(R.id.mPullRefreshView), 400);
        // The banner adapter is given the empty list, not left with the old pages.
        waitFor(() -> banner.getAdapter().getCount() == 0);
        // Runs three seconds of main-thread time, so any timed banner scroll would fire by now if
        // it were still running.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With no pages, the pager has no child views left.
        assertEquals(0, banner.getChildCount());
    }

    /** A category tab shows catagory_detail's banner, sub-categories and brands, and the category's goods. */
    @Test
    public void categoryTabShowsBannerSubCategoriesBrandsAndGoods() {
        MainActivity host = home();
        HotFragment hot = page(host, 1, HotFragment.class);
        final View v = hot.getView();
        LinearLayout panels = (LinearLayout) v.findViewById(R.id.hot_container);
        // The first panel of hot_container holds the sub-category grid.
        final AdapterView<?> sons = (AdapterView<?>) panels.getChildAt(0).findViewById(R.id.gridview);
        waitFor(() -> count(sons) == 2);
        assertEquals("奶粉 纸尿裤", text(row(sons, 0)) + " " + text(row(sons, 1)));
        // This category's banner has a single page.
        assertEquals(1, ((ViewPager) v.findViewById(R.id.ad_panel).findViewById(R.id.pager)).getAdapter().getCount());
        ViewPager brands = (ViewPager) panels.getChildAt(1).findViewById(R.id.pager);
        // The brand pager's first child is a grid of brand cells; brands are checked through it.
        AdapterView<?> brandGrid = (AdapterView<?>) brands.getChildAt(0);
        assertEquals("森谷 北岛牧场", text(brandGrid));
        final AdapterView<?> goods = (AdapterView<?>) v.findViewById(R.id.container).findViewById(R.id.goodsDetail_gridView);
        // The category's goods load separately from the panels, so they are awaited on their own.
        waitFor(() -> count(goods) == 5);

        click(sons, 0);
        // A sub-category opens the goods search with its id as the keyword, as home category cells
        // do.
        opened(host, "SearchGoodListActivity", "keyword", "11");
        click(brandGrid, 1);
        // A brand cell opens the brand screen with the brand id as the keyword.
        opened(host, "BrandDetailActivity", "keyword", "1");
    }

    /** The web tab loads its page; goods, payment and login links open the app's own screens. */
    @Test
    public void webTabTurnsLinksIntoScreens() {
        MainActivity host = home();
        // The web tab is index 3; its page is an ItemFragment holding a WebView.
        ItemFragment item = page(host, 3, ItemFragment.class);
        WebView web = (WebView) item.getView().findViewById(R.id.mWebView);
        // The tab loads the same newcomer page that the home text switcher opens.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/newcomer.html"));
        // Base of the shop links that are passed straight to the WebView client below.
        String site = "http://shop.example/";
        // true means the WebView does not load the link; the client starts a screen instead, here
        // goods detail with id 12.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, site + "goods.php?id=12"));
        opened(host, "GoodsDetailActivity", "goodsid", "12");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, site + "mobile_flow.php?mobile=1&act=payment&order_sn=20250601000001"));
        // The payment link's order_sn query value is passed on as key_order_sn.
        opened(host, "OrderCreateSuccessActivity", "key_order_sn", "20250601000001");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, site + "mobile_user.php?mobile=1&act=login"));
        opened(host, "LoginActivity", null, null);
    }

    /** The day's slots with the one on sale chosen, its countdown and goods; another slot's goods and state. */
    @Test
    public void flashSaleSlotsCountdownAndGoods() {
        token();
        // other is slot 1 when slot 0 is running and slot 0 otherwise, so it always differs from
        // the running slot.
        int on = runningSlot(), other = on == 0 ? 1 : 0;
        // promote_id values start at 1, so slot index 0 is promote_id "1".
        String slot = String.valueOf(other + 1);
        // Adds goods ids 1, 2, 3 and so on that the slot does not have yet, until the slot holds
        // 12 rows: a full page of 10 plus 2 on the next page.
        for (int id = 1; Store.where("promote_goods", "promote_id", slot).size() < 12; id++) {
            final String goodsId = String.valueOf(id);
            // Skips ids the slot already has, so no goods appears twice in it.
            if (Store.where("promote_goods", "promote_id", slot).stream().noneMatch(p -> Store.str(p, "goods_id").equals(goodsId))) {
                com.google.gson.JsonObject row = new com.google.gson.JsonObject();
                row.addProperty("promote_id", slot);
                row.addProperty("goods_id", goodsId);
                row.addProperty("promote_price", "9.90");
                row.addProperty("num", "10");
                Store.table("promote_goods").add(row);
            }
        }
        FlashSaleActivity a = start(FlashSaleActivity.class, new Intent());
        final AdapterView<?> slots = (AdapterView<?>) a.findViewById(R.id.gridview);
        final AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.listview);
        // The running slot's goods load first; the slot grid is read after they arrive.
        waitFor(() -> count(list) > 0);
        String[] starts = {"00:00", "08:00", "12:00", "18:00"};
        assertEquals(4, count(slots));
        assertEquals(starts[on] + " 正在开抢", text(row(slots, on)));
        // A slot later in the day than the running one is upcoming; an earlier one has ended.
        assertEquals(starts[other] + (other > on ? " 即将开场" : " 已结束"), text(row(slots, other)));
        assertEquals("距抢购结束", text(a.findViewById(R.id.status_tv)));
        // The countdown shows the time left in the running slot, with 5 seconds allowed for drift.
        assertTrue(Math.abs(seconds(a.findViewById(R.id.time_count)) - secondsToEnd(on)) < 5);
        // Name and stock of the first listed goods in each slot, indexed by slot.
        String[][] goods = {{"森谷黄油曲奇 400g", "剩余60件"}, {"北岛牧场婴儿奶粉1段 900g", "剩余38件"},
                {"森谷婴儿纸尿裤 M 64片", "剩余45件"}, {"海岸线复合维生素 120粒", "剩余45件"}};
        String first = text(row(list, 0));
        // The running slot's goods carry the buy-now button text.
        assertTrue(first, first.contains(goods[on][0]) && first.contains(goods[on][1]) && first.contains("立即抢购"));

        click(slots, other);
        // The list has switched once its first row names the other slot's first goods.
        waitFor(() -> text(row(list, 0)).contains(goods[other][0]));
        assertTrue(text(row(list, 0)).contains("去看看"));
        // The status line depends on whether the chosen slot is upcoming or over.
        assertEquals(other > on ? "距本场抢购开始" : "抢购已结束，你还可以原价购买哦！", text(a.findViewById(R.id.status_tv)));
        // that slot's next page comes on pull-up
        assertEquals(10, count(list));
        ScrollView scroll = (ScrollView) a.findViewById(R.id.scrollview);
        // Scrolls to the bottom first so the pull-up asks for the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        pull(a.findViewById(R.id.mPullRefreshView), -400);
        // The second page adds the last 2 rows, for 12 in all.
        waitFor(() -> count(list) == 12);
        click(list, 0);
        opened(a, "GoodsDetailActivity", null, null);
    }

    /** The brand's header and goods; favourite asks for login when signed out, then toggles on the server. */
    @Test
    public void brandHeaderGoodsAndFavourite() {
        token();
        // keyword carries the brand id and cate_name the title shown.
        Intent open = new Intent().putExtra("keyword", "1").putExtra("cate_name", "北岛牧场");
        BrandDetailActivity a = start(BrandDetailActivity.class, open);
        final TextView collect = (TextView) a.findViewById(R.id.collect);
        // The goods count line is the first sign that the brand data has loaded.
        waitFor(() -> "有4条相关商品".equals(text(a.findViewById(R.id.brand_num))));
        assertEquals("北岛牧场 北岛牧场", text(a.findViewById(R.id.title)) + " " + text(a.findViewById(R.id.brand_name)));
        // Signed out, the favourite button reads as not collected.
        assertEquals("收藏", collect.getText().toString());
        final AdapterView<?> goods = (AdapterView<?>) a.findViewById(R.id.goodsDetail_gridView);
        waitFor(() -> count(goods) == 4);
        collect.performClick();
        opened(a, "LoginActivity", null, null);

        // User 1 has already collected brand 1, so a new screen opened after signing in shows it
        // as collected.
        signIn("13800000001");
        // A new activity is started so that the favourite state is loaded again with the signed-in
        // user.
        final TextView collected = (TextView) start(BrandDetailActivity.class, open).findViewById(R.id.collect);
        waitFor(() -> "已收藏".equals(collected.getText().toString()));
        collected.performClick();
        waitFor(() -> "收藏".equals(collected.getText().toString()));
        assertEquals("取消收藏成功", toast());
        // Removing the favourite deletes user 1's brand_collect row from the store.
        assertNull(Store.find("brand_collect", "user_id", "1"));
        collected.performClick();
        waitFor(() -> "已收藏".equals(collected.getText().toString()));
        assertEquals("添加收藏成功", toast());
        // Adding it again creates a row that points at brand 1.
        assertEquals("1", Store.str(Store.find("brand_collect", "user_id", "1"), "brand_id"));
    }

    /** An activity's goods from the cart's activity header, ten a page. */
    @Test
    public void activityGoodsPaged() {
        token();
        // Links eight goods to activity 1; the checks below expect 12 goods in all: ten on the
        // first page and two on the next.
        for (String id : Arrays.asList("3", "5", "6", "7", "8", "9", "10", "11")) {
            com.google.gson.JsonObject row = new com.google.gson.JsonObject();
            row.addProperty("act_id", "1");
            row.addProperty("goods_id", id);
            Store.table("act_goods").add(row);
        }
        // Only the activity id and name are filled in; the name becomes the screen title.
        Cart_ListBean.ActInfo act = new Cart_ListBean.ActInfo();
        act.act_id = "1";
        act.act_name = "满减";
        // The offer text is passed separately and shown under the title as given.
        Intent open = new Intent().putExtra(ActGoodsListActivity.KEY_ACT_INFO, act).putExtra(ActGoodsListActivity.KEY_ACT_INFO_TEXT, "满200减20");
        ActGoodsListActivity a = start(ActGoodsListActivity.class, open);
        final AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.goodsDetail_gridView);
        waitFor(() -> count(grid) == 10);
        assertEquals("满减", text(a.findViewById(R.id.title)));
        assertEquals("满200减20", text(a.findViewById(R.id.cang_remind_info_tv)));
        ((android.widget.GridView) grid).setSelection(9);
        shadowOf(getMainLooper()).idle();
        // A negative distance pulls up and loads the next page.
        pull(a.findViewById(R.id.goods_list_pullrefresh), -400);
        waitFor(() -> count(grid) == 12);
        // Row 11 is the last goods on the second page.
        row(grid, 11).performClick();
        opened(a, "GoodsDetailActivity", null, null);
    }

    /** The scan icon opens the scanner; a QR code in a camera frame names the goods that opens. */
    @Test
    public void scanOpensTheGoodsItsCodeNames() throws Exception {
        MainActivity host = home();
        host.findViewById(R.id.scan).performClick();
        // The scanner is started for a result, so the intent comes from the for-result queue.
        Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // Camera permission is granted before the scanner starts, so it opens the camera instead
        // of asking.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final CaptureActivity capture = start(CaptureActivity.class, scan);
        // There is no real surface in Robolectric, so the surface callback is called directly to
        // make the scanner open the camera.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
        // The camera is read from the activity's private field to reach its preview size and
        // callback.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code is 200 by 200 modules and is centred in the frame below.
        BitMatrix code = new QRCodeWriter().encode("http://shop.example/goods.php?id=9", BarcodeFormat.QR_CODE, 200, 200);
        // A 4:2:0 frame: width*height luma bytes followed by half as many chroma bytes; 640 by 480
        // gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 leaves the chroma bytes neutral, so only the luma plane carries the image.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Offsets that centre the 200-pixel code; pixels outside it are drawn light.
                int cx = x - (size.width - 200) / 2, cy = y - (size.height - 200) / 2;
                boolean dark = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && code.get(cx, cy);
                // Only the luma plane is written: 20 for dark modules and 235 for light pixels,
                // giving the decoder strong contrast.
                frame[y * size.width + x] = (byte) (dark ? 20 : 235);
            }
        }
        // Hands the frame to the scanner's preview callback, as the camera would.
        shadowOf(camera).invokePreviewCallback(frame);
        // The scanner finishes once it has decoded the frame and set its result.
        waitFor(capture::isFinishing);
        // The result is handed back to the main screen, which opens the goods named by the code's
        // id.
        shadowOf(host).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        opened(host, "GoodsDetailActivity", "goodsid", "9");
        // the other code form names the goods in its fourth "_" part; other texts open nothing
        String[][] cases = {{"yhz_goods_app_42", "GoodsDetailActivity", "goodsid", "42"}, {"hello", "CaptureActivity", null, null}};
        for (String[] c : cases) {
            host.findViewById(R.id.scan).performClick();
            scan = shadowOf(host).getNextStartedActivityForResult().intent;
            // These cases skip the camera and pass the decoded text straight in the result extra.
            shadowOf(host).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", c[0]));
            opened(host, c[1], c[2], c[3]);
        }
    }
}
