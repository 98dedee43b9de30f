package com.brinovan.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brinovan.app.UI.ClearEdittext;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.Util;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import shopserver.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests (run them with @RunWith(ShopRunner.class)): a fresh shop server store per test, and the helpers the areas share. */
public abstract class ShopTestBase {

    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    @Before
    public void resetStore() {
        Store.reset();
    }

    /** Runs the main looper until the condition holds (Volley delivers there); fails after ~30 s. */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 3000; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for the app");
    }

    /** Signs a seeded account in on the server and stores its ticket and login flag as LoginActivity does. */
    protected String signIn(String username) {
        String ticket = ShopServer.get().login(Store.find("users", "username", username));
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferanceUtils.putString(c, Constant.TICKET, ticket);
        SharedPreferanceUtils.putBoolean(c, Constant.IS_LOGIN, true);
        return ticket;
    }

    /** Gets a token as the app does before its screens open (a request sent without one may wait for it). */
    protected void token() {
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

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** The user comes back to this screen from another one. */
    protected void back(Activity a) {
        screens.get(a).pause().stop().restart().start().resume();
    }

    /** Starts the screen the given one last started (as the system would), with that intent. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(cls, started(from, cls));
    }

    /** The intent of the next screen started (with or without asking a result), or null; taken off both lists. */
    protected static Intent started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        ShadowActivity.IntentForResult r = shadowOf(from).peekNextStartedActivityForResult();
        if (r != null && (i == null || r.intent.filterEquals(i))) {
            shadowOf(from).getNextStartedActivityForResult();
            i = i == null ? r.intent : i;
        }
        return i;
    }

    /** The intent of the screen that the given one started next; it must be of that class. */
    protected static Intent started(Activity from, Class<?> cls) {
        Intent i = started(from);
        if (i == null || !cls.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + i);
        }
        return i;
    }

    /** Waits until a screen is started. */
    protected void waitStarted(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null || shadowOf(from).peekNextStartedActivityForResult() != null);
    }

    /** The text of the latest toast, also of the app's own (ToastUtil's layout). */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        TextView own = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tv_toast);
        return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every visible text under the view, in layout order. */
    protected static List<String> texts(View v) {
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

    /** Every visible text under the view, joined with "|". */
    protected static String screen(View v) {
        return String.join("|", texts(v));
    }

    protected static String screen(Activity a) {
        return screen(a.getWindow().getDecorView());
    }

    /** The first visible view under root showing exactly this text. */
    protected static View withText(View root, String text) {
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

    protected static void click(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen(a));
        }
        v.performClick();
    }

    /** The row (or cell) at position of a list as the adapter draws it. */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** A finger drag over the view by dy pixels (down > 0 pulls to refresh, up < 0 loads more). */
    protected static void pull(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Types into a field of the screen (a ClearEdittext or a plain EditText). */
    protected static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        if (v instanceof ClearEdittext) {
            ((ClearEdittext) v).setViewText(text);
        } else {
            ((EditText) v).setText(text);
        }
    }

    /** A small picture file standing for one the photo picker returns. */
    protected static String photo(String name) throws Exception {
        File f = File.createTempFile(name, ".png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Answers the photo picker the screen opened with these paths. */
    protected static void pick(Activity a, String... paths) {
        Intent asked = started(a);
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths)));
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
    }
}
