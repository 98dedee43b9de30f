package com.brinovan.app.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.brinovan.app.utils.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the goods area's tests: start a screen, read what it shows, pull its lists. */
abstract class GoodsTestBase extends ShopTestBase {

    /** Gets a token as the app does before its screens open (a request sent without one may wait for it). */
    void token() {
        final boolean[] got = {false};
        Util.getTokenAndPutToSP(RuntimeEnvironment.getApplication(), new Util.TokenCallback() {
            @Override
            public void onTokenSuc() {
                got[0] = true;
            }

            @Override
            public void onTokenError() {
            }
        });
        waitFor(() -> got[0]);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts of every TextView in the view, depth first. */
    static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            l.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                l.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return l;
    }

    /** The row (or cell) at position of a list as the adapter draws it. */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The text of the last toast, a plain one or ToastUtil's. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The activity the screen started last, or null. */
    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** A finger drag over the view by dy pixels (down > 0 pulls to refresh, up < 0 loads more). */
    static void pull(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
