package com.brinovan.app.start;

import android.content.Intent;
import android.view.View;

import com.brinovan.app.Constant;
import com.brinovan.app.GuidingActivity;
import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.brinovan.app.bean.search.HotSearchBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.youkas.activity.AnimWelActivity;
import com.brinovan.app.youkas.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import shopserver.ShopRunner;
import shopserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, the guide on a first start, and the badge reset the splash sends. */
@RunWith(ShopRunner.class)
public class StartTest extends ShopTestBase {

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first start goes to the guide after 1.5 s and clears the flag; the second goes to the main screen. */
    @Test
    public void splashShowsTheGuideOnlyOnTheFirstStart() {
        AnimWelActivity splash = Robolectric.setupActivity(AnimWelActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(nextStarted());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(GuidingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(SharedPreferanceUtils.getBoolean(splash, Constant.IS_FIRST_START, true));

        Robolectric.setupActivity(AnimWelActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The guide shows its two pages 2 s each, then opens the main screen. */
    @Test
    public void guideShowsTwoPagesThenTheMainScreen() {
        GuidingActivity guide = Robolectric.setupActivity(GuidingActivity.class);
        View img1 = guide.findViewById(R.id.img_1), img2 = guide.findViewById(R.id.img_2);
        assertTrue(img1.isShown());
        assertFalse(img2.isShown());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(img1.isShown());
        assertTrue(img2.isShown());
        assertNull(nextStarted());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /** The splash resets the launcher badge on the server: num 0 is stored. */
    @Test
    public void splashResetsTheBadgeOnTheServer() {
        Robolectric.setupActivity(AnimWelActivity.class);
        waitFor(() -> !Store.table("message_num").isEmpty());
        assertEquals("0", Store.str(Store.table("message_num").get(0), "num"));
    }

    /** With the token expired, a request built as a URL (no form fields) still goes out after the refresh. */
    @Test
    public void urlRequestGoesOutAfterTheTokenRefresh() {
        SharedPreferanceUtils.putLong(RuntimeEnvironment.getApplication(), Constant.EXPIR_TIME, 1L);
        final HotSearchBean[] reply = new HotSearchBean[1];
        HttpUtils.Search_hot(RuntimeEnvironment.getApplication(), r -> reply[0] = r, null);
        waitFor(() -> reply[0] != null);
        assertTrue(SharedPreferanceUtils.getLong(RuntimeEnvironment.getApplication(), Constant.EXPIR_TIME, 0) > 1L);
    }
}
