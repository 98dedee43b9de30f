package com.brinovan.app.orders;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import shopserver.Reply;
import shopserver.ShopServer;
import shopserver.Store;

import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h1600dp")
/** Helpers of the orders tests: the signed-in history account, screens, dialogs, the server's rows. */
abstract class OrdersTestBase extends ShopTestBase {

    @Before
    public void signInHistoryAccount() {
        signIn("13800000001");
    }

    /** Forgets the screens started so far. */
    static void drain(Activity from) {
        while (started(from) != null) {
            // dropped
        }
    }

    /** Drags the pull view down (refresh) or up (more) the way a finger does. */
    static void pull(AbPullToRefreshView v, boolean down) {
        long t = SystemClock.uptimeMillis();
        ListView lv = (ListView) v.findViewById(R.id.mListView);
        lv.setSelection(down ? 0 : lv.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        float x = v.getWidth() / 2f, y = down ? 10 : v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (down ? 40 : -40) * i, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + (down ? 800 : -800), 0));
    }

    /** Pulls the view up for more and waits for the reply. */
    void more(AbPullToRefreshView v) {
        pull(v, false);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs the steps while the server answers c/a with result 2, neither data nor an error; returns the pages asked. */
    static List<String> refused(String c, String a, Runnable steps) {
        Map<String, ShopServer.Handler> handlers = ReflectionHelpers.getField(ShopServer.get(), "handlers");
        ShopServer.Handler real = handlers.get(c + "/" + a);
        List<String> pages = new CopyOnWriteArrayList<>();
        ShopServer.get().on(c, a, r -> {
            pages.add(r.p("page"));
            return Reply.of(2, "请稍后再试", null);
        });
        try {
            steps.run();
        } finally {
            handlers.put(c + "/" + a, real);
        }
        return pages;
    }

    /** Clicks the confirming (negative) button of the dialog shown last. */
    static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.common_dialog_negative).performClick();
    }

    /** The server's sub-order or parent order with this sn. */
    static JsonObject order(String sn) {
        for (JsonObject o : Store.table("orders")) {
            if (sn.equals(Store.str(o, "order_sn"))) {
                return o;
            }
            for (JsonElement s : o.getAsJsonArray("sub_info")) {
                if (sn.equals(Store.str(s.getAsJsonObject(), "order_sn"))) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
