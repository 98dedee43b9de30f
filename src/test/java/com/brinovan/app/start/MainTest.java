/*
 * Checks the main screen's start-up and navigation. start() brings the screen up, waits until the
 * pager holds four pages and asserts that a token was saved, while page() reads the pager's
 * position. The tests cover the tab switching and login prompt, a token request that is sent again
 * after failing, the cart badge broadcast, and the two-press exit. A temporary SecurityManager
 * turns that exit into an exception instead of stopping the JVM.
 */
package com.brinovan.app.start;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.brinovan.app.AppData;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.youkas.activity.LoginActivity;
import com.brinovan.app.youkas.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import shopserver.ShopRunner;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's token request, tabs, login gate, badge and double-back exit. */
@RunWith(ShopRunner.class)
public class MainTest extends ShopTestBase {

    private MainActivity start() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        // The pager adapter stays empty until the token reply arrives, so four pages show that
        // start-up has finished.
        waitFor(() -> pager.getAdapter().getCount() == 4);
        assertFalse(SharedPreferanceUtils.getString(main, Constant.TOKEN, "").isEmpty());
        return main;
    }

    private int page(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem();
    }

    /** The pager fills after the token; the sort tab opens; cart and me ask for login, then open their tab. */
    @Test
    public void tabsAndTheLoginGate() {
        MainActivity main = start();
        main.findViewById(R.id.main_iv_sort).performClick();
        assertEquals(1, page(main));

        main.findViewById(R.id.main_iv_cart).performClick();
        // Tapping cart while signed out starts LoginActivity for a result and leaves the pager on
        // the sort page.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, page(main));

        signIn("13800000001");
        // Result code 272 after signing in moves to the cart page at index 2 and selects the cart
        // label.
        shadowOf(main).receiveResult(login, 272, null);
        assertEquals(2, page(main));
        assertTrue(main.findViewById(R.id.main_tv_cart).isSelected());

        main.findViewById(R.id.main_iv_me).performClick();
        // Once signed in, the me tab opens page 3 with no login prompt.
        assertEquals(3, page(main));
    }

    /** A failed token request is told, and sent again when the user comes back: the pager fills then. */
    @Test
    public void aFailedTokenIsAskedAgain() {
        String url = AppData.TOKEN_URL;
        // TOKEN_URL is static, so it is pointed at an address the server does not serve and
        // restored in finally even if the wait fails, keeping other tests unaffected.
        AppData.TOKEN_URL = ShopServer.get().url() + "missing";
        MainActivity main;
        try {
            main = start(MainActivity.class, null);
            waitFor(() -> "获取数据失败，请稍后重试".equals(toast()));
        } finally {
            AppData.TOKEN_URL = url;
        }
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        assertEquals(0, pager.getAdapter().getCount());
        // After back(main) the token is requested again, and this time the pager fills to four
        // pages.
        back(main);
        waitFor(() -> pager.getAdapter().getCount() == 4);
    }

    /** The badge shows the cart count after a badge broadcast, and hides at 0. */
    @Test
    public void badgeFollowsTheCart() {
        MainActivity main = start();
        TextView badge = (TextView) main.findViewById(R.id.main_cart_num);
        // The badge shows the count stored under CART_NUM once the broadcast arrives; a stored 0
        // hides it.
        SharedPreferanceUtils.putInt(main, Constant.CART_NUM, 3);
        main.sendBroadcast(new Intent(Constant.BROADCAT_ACTION_BADGE_CHANGE));
        waitFor(badge::isShown);
        assertEquals("3", badge.getText().toString());
        SharedPreferanceUtils.putInt(main, Constant.CART_NUM, 0);
        main.sendBroadcast(new Intent(Constant.BROADCAT_ACTION_BADGE_CHANGE));
        waitFor(() -> !badge.isShown());
    }

    /** The first back press warns, the second within 2 s finishes and exits. */
    @Test
    public void backTwiceExits() {
        MainActivity main = start();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first press only shows the toast and does not finish the screen.
        assertFalse(main.isFinishing());
        SecurityManager old = System.getSecurityManager();
        // checkExit turns System.exit into a SecurityException that carries the exit status. The
        // empty checkPermission allows every other check, including putting the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // This line is reached only if the second press does not call System.exit.
            fail("the second press exits");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // The screen was also told to finish before the exit call.
        assertTrue(main.isFinishing());
    }
}
