package com.brinovan.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import shopserver.ShopRunner;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): runs the app from its launcher against the shop server, lets
 * the simulated time pass, follows every screen the app opens, saves a screenshot of each to
 * target/screens/NN-Name.png and prints its visible texts (also kept in target/screens/texts.txt).
 * One method per run, called from start(); a scripted step clicks a view of the current screen (by its
 * id or its text) or types into it, then calls settle(). An activity that finishes hands its result
 * to the one below it, which is current again.
 */
@RunWith(ShopRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart extends ShopTestBase {

    static final File DIR = new File("target/screens");
    final Application app = RuntimeEnvironment.getApplication();
    final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    final Map<Activity, IntentForResult> startedBy = new HashMap<>();
    Activity current;
    boolean fresh;
    int toasts;
    int shots;
    PrintWriter texts;

    @Test
    public void start() throws Exception {
        DIR.mkdirs();
        for (File f : DIR.listFiles()) {
            f.delete();
        }
        texts = new PrintWriter(new FileWriter(new File(DIR, "texts.txt")), true);
        try {
            boolean done = firstStart() && secondStart() && tabs() && signIn() && searchGoods() && addToCart()
                    && checkout() && openOrder() && openBrand();
            say(done ? "### the start ends here" : "### the start stops" + (current == null ? "" : " on " + current.getClass().getSimpleName()));
        } finally {
            texts.close();
        }
    }

    /** Fresh preferences: splash, then the guide's two pages (2 s each), then the main screen. */
    boolean firstStart() throws Exception {
        say("### first start");
        return launch(1750) && settle(1000) && settle();
    }

    /** Preferences kept: splash, then the main screen (no guide). */
    boolean secondStart() throws Exception {
        say("### second start");
        closeAll();
        return launch();
    }

    /** The pop-up ad closed, then the tabs signed out: categories, the member centre asks for login (back), home. */
    boolean tabs() throws Exception {
        say("### the tabs");
        return click(R.id.ad_close) && click(R.id.main_iv_sort) && click(R.id.main_iv_me) && back()
                && click(R.id.main_iv_home);
    }

    /** The cart tab asks for login: the README's test account signs in and the cart tab opens; then the member centre. */
    boolean signIn() throws Exception {
        say("### sign in");
        return click(R.id.main_iv_cart) && type(R.id.login_edt_username, "13800000001")
                && type(R.id.login_edt_password, "123456") && click(R.id.login_btn) && click(R.id.main_iv_me);
    }

    /** The home tab's search bar: a word searched, a goods of the list opened. */
    boolean searchGoods() throws Exception {
        say("### search and open a goods");
        return click(R.id.main_iv_home) && click(R.id.search_layout) && type(R.id.search_et, "口红")
                && click(R.id.search_tv_search) && click("雪肌坊丝绒口红 #01");
    }

    /** Added to the cart without a spec (the screen asks for one), then with the first spec. */
    boolean addToCart() throws Exception {
        say("### add to the cart");
        return click(R.id.goods_add_cart) && click("#01 正红") && click(R.id.goods_add_cart);
    }

    /** Back to the main screen, the cart tab, 结算 to the order screen, submitted to the pay screen (left unpaid). */
    boolean checkout() throws Exception {
        say("### check out");
        return back() && back() && back() && click(R.id.main_iv_cart) && click(R.id.tv_jiesuan)
                && click(R.id.buy_rl_submit_order);
    }

    /** The pay screen left (the cart reloads), the member centre's orders, the new order opened. */
    boolean openOrder() throws Exception {
        say("### open an order");
        return back() && click(R.id.main_iv_me) && click(R.id.layout_all_order) && click("订单号:");
    }

    /** Back to the main screen, the category tab's brands, the first hot brand's logo opened. */
    boolean openBrand() throws Exception {
        say("### open a brand");
        return back() && back() && click(R.id.main_iv_sort) && click(R.id.fragment_brand_tv) && click(R.id.third_sort_iv);
    }

    /** Starts the launcher activity named in the manifest and follows the app; false if it isn't built. */
    boolean launch() throws Exception {
        return launch(5000);
    }

    /** Starts the launcher and settles until nothing new starts for quietMs. */
    boolean launch(int quietMs) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            say("no launcher activity in the manifest: the start ends here");
            return false;
        }
        return open(intent) && settle(quietMs);
    }

    /** Builds and shows the activity the intent names; false (and says so) if its class isn't built. */
    @SuppressWarnings("unchecked")
    boolean open(Intent intent) {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            say(name + " is not in the build yet: the start ends here");
            return false;
        }
        if (current != null) {
            top().pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        current = c.get();
        fresh = true;
        return true;
    }

    ActivityController<? extends Activity> top() {
        return open.get(open.size() - 1);
    }

    /** Clicks the view with this id (the topmost window first), then settles; false if no such view shows. */
    boolean click(int id) throws Exception {
        String name = app.getResources().getResourceEntryName(id);
        say("> click " + name);
        View v = find(x -> x.getId() == id);
        if (v == null) {
            say("  " + name + " is not on the screen");
            return false;
        }
        v.performClick();
        return settle();
    }

    /** Taps the first view showing this text (the nearest clickable view, or a list's row), then settles. */
    boolean click(String text) throws Exception {
        say("> click \"" + text + "\"");
        View v = find(x -> x instanceof TextView && ((TextView) x).getText().toString().startsWith(text));
        for (; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.isClickable()) {
                v.performClick();
                return settle();
            } else if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int at = list.getPositionForView(v);
                list.performItemClick(v, at, list.getItemIdAtPosition(at));
                return settle();
            }
        }
        say("  \"" + text + "\" is not on the screen");
        return false;
    }

    /** Types the text into the field with this id (or the edit box inside it), then settles. */
    boolean type(int id, String text) throws Exception {
        String name = app.getResources().getResourceEntryName(id);
        say("> type " + text + " into " + name);
        View field = find(x -> x.getId() == id);
        field = field == null ? null : find(field, x -> x instanceof EditText);
        if (field == null) {
            say("  " + name + " is not on the screen");
            return false;
        }
        ((EditText) field).setText(text);
        return settle();
    }

    /** Presses the back key on the current screen, then settles. */
    boolean back() throws Exception {
        say("> back");
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return settle();
    }

    /** The first view on the screen (the topmost window first) that matches, or null. */
    View find(Predicate<View> match) {
        List<View> ws = windows();
        View found = null;
        for (int i = ws.size() - 1; found == null && i >= 0; i--) {
            found = find(ws.get(i), match);
        }
        return found;
    }

    static View find(View v, Predicate<View> match) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        View found = match.test(v) ? v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i), match);
        }
        return found;
    }

    /**
     * Lets simulated time pass in steps (delayed posts run) and real time (server replies arrive),
     * follows each newly started activity (shooting a screen opened meanwhile as it is left), hands
     * the result of each finished one to the one below it, and shoots the current screen when nothing
     * new starts for 5 simulated seconds (at most 60 s). False if a screen isn't built.
     */
    boolean settle() throws Exception {
        return settle(5000);
    }

    /** settle() that stops when nothing new starts for quietMs. */
    boolean settle(int quietMs) throws Exception {
        int quiet = 0;
        for (int t = 0; t < 60000 && quiet < quietMs; t += 250, quiet += 250) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            List<IntentForResult> started = new ArrayList<>();
            for (IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                started.add(0, next);
            }
            shadowOf(app).clearNextStartedActivities();
            for (IntentForResult next : started) {
                if (fresh) {
                    shoot();
                }
                if (!open(next.intent)) {
                    return false;
                }
                startedBy.put(current, next);
                quiet = 0;
            }
            for (int i = open.size() - 1; i >= 0; i--) {
                Activity a = open.get(i).get();
                if (a.isFinishing() && !a.isDestroyed()) {
                    ActivityController<? extends Activity> c = open.remove(i);
                    (a == current ? c.pause() : c).stop().destroy();
                    IntentForResult asked = startedBy.remove(a);
                    if (a == current && !open.isEmpty()) {
                        current = top().get();
                        if (asked != null && asked.requestCode >= 0) {
                            shadowOf(current).receiveResult(asked.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                        }
                        top().resume();
                        quiet = 0;
                    }
                }
            }
        }
        shoot();
        return true;
    }

    void closeAll() {
        for (ActivityController<? extends Activity> c : open) {
            (c.get() == current ? c.pause() : c).stop().destroy();
        }
        open.clear();
        current = null;
        shadowOf(app).clearNextStartedActivities();
    }

    /** Saves the current screen (its window and the windows above it: dialogs, pop-ups) and its texts. */
    void shoot() throws Exception {
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        Bitmap bmp = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        fresh = false;
        String name = String.format("%02d-%s", ++shots, current.getClass().getSimpleName());
        say("== " + name);
        for (View v : windows()) {
            if (v.getWidth() == 0) {
                v.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            }
            int save = canvas.save();
            canvas.translate((m.widthPixels - v.getWidth()) / 2f, (m.heightPixels - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restoreToCount(save);
            sayTexts(v);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            say("  toast: " + toast());
        }
        try (OutputStream out = new FileOutputStream(new File(DIR, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The current activity's window and those added after it, bottom to top. */
    List<View> windows() {
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View decor = current.getWindow().getDecorView();
        int from = all.indexOf(decor);
        List<View> l = new ArrayList<>(from < 0 ? all.subList(0, 0) : all.subList(from, all.size()));
        if (from < 0) {
            l.add(decor);
        }
        return l;
    }

    void sayTexts(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                say("  " + t.getText());
            } else if (t instanceof EditText && t.getHint() != null) {
                say("  [" + t.getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sayTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    void say(String line) {
        System.out.println(line);
        texts.println(line);
    }
}
