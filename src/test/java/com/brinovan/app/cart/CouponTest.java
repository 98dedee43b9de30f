/*
 * Drives the coupon screen for signed-in user 1 through its three tabs and checks which coupons
 * each tab lists, reading the screen text collected by the base class. After each tab click the
 * test waits for one coupon of the new tab, then checks that a coupon of the tab before it is
 * gone, so a list that was never replaced fails.
 */
package com.brinovan.app.cart;

import android.content.Intent;
import android.widget.ListView;

import com.brinovan.app.R;
import com.brinovan.app.youkas.activity.WebViewActivity;
import com.brinovan.app.youkas.activity.YHQActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import shopserver.ShopRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons (YHQActivity, as the member centre opens it). */
@RunWith(ShopRunner.class)
public class CouponTest extends CartTestBase {

    @Test
    public void tabsWithCountsAndACouponWithALinkOpensItsPage() {
        signIn("13800000001");
        YHQActivity a = start(YHQActivity.class, new Intent());
        // The label gives three unused, one expired and one used coupon, so the unused tab must
        // end with three rows, as the last assertion checks.
        waitFor(() -> screen(a).contains("未使用3|已过期 1|已使用1"));
        String s = screen(a);
        assertTrue(s, s.contains("￥30|满300减30|2020-01-01| 至 |2099-12-31") && s.contains("满100减10") && s.contains("满1000减100"));

        a.findViewById(R.id.YHQ_radio_Expire).performClick();
        waitFor(() -> screen(a).contains("满50减5"));
        assertFalse(screen(a).contains("满300减30"));
        a.findViewById(R.id.YHQ_radio_Used).performClick();
        waitFor(() -> screen(a).contains("新人券"));
        assertFalse(screen(a).contains("满50减5"));

        a.findViewById(R.id.YHQ_radio_UnUse).performClick();
        waitFor(() -> screen(a).contains("满300减30"));
        ListView lv = a.findViewById(R.id.mListView);
        // Clicking the second unused coupon starts nothing; only the first one leads to a web
        // view, with its rules page as the url extra.
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent web = started(a, WebViewActivity.class);
        assertTrue(web.getStringExtra("url").endsWith("/page/coupon-rules.html"));
        // The adapter count must match the three unused coupons in the tab label.
        assertEquals(3, lv.getAdapter().getCount());
    }
}
