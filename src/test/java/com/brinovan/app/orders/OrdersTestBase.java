package com.brinovan.app.orders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h1600dp")
/** Helpers of the orders tests: the signed-in history account, screens, texts, dialogs, the server's rows. */
abstract class OrdersTestBase extends ShopTestBase {

    @Before
    public void signInHistoryAccount() {
        signIn("13800000001");
    }

    final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> screens = new java.util.HashMap<>();

    <T extends Activity> T start(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** The user comes back to this screen from another one. */
    void back(Activity a) {
        screens.get(a).pause().stop().restart().start().resume();
    }

    /** Starts the screen the given one last started (as the system would), with that intent. */
    <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = started(from);
        if (i == null || !cls.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + i);
        }
        return start(cls, i);
    }

    /** The intent of the next screen started (with or without asking a result), or null; taken off both lists. */
    static Intent started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(from).peekNextStartedActivityForResult();
        if (r != null && (i == null || r.intent.filterEquals(i))) {
            shadowOf(from).getNextStartedActivityForResult();
            i = i == null ? r.intent : i;
        }
        return i;
    }

    /** Forgets the screens started so far. */
    static void drain(Activity from) {
        while (started(from) != null) {
            // dropped
        }
    }

    /** Waits until a screen is started. */
    void waitStart(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null || shadowOf(from).peekNextStartedActivityForResult() != null);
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

    /** Every visible text under the view, in layout order. */
    static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        collect(v, l);
        return l;
    }

    private static void collect(View v, List<String> l) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            l.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), l);
            }
        }
    }

    static String screen(Activity a) {
        return String.join("|", texts(a.getWindow().getDecorView()));
    }

    /** The first visible view under root showing exactly this text. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static void click(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen(a));
        }
        v.performClick();
    }

    /** Clicks the confirming (negative) button of the dialog shown last. */
    static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.common_dialog_negative).performClick();
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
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

    /** A small picture file standing for one the photo picker returns. */
    static String photo(String name) throws Exception {
        File f = File.createTempFile(name, ".png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Answers the photo picker the screen opened with these paths. */
    static void pick(Activity a, String... paths) {
        Intent asked = started(a);
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(java.util.Arrays.asList(paths)));
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
    }
}
