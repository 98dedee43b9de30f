package com.brinovan.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.ShopRunner;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): runs the app from its launcher against the shop server, lets
 * the simulated time pass, follows every screen the app opens, saves a screenshot of each to
 * target/screens/NN-Name.png and prints its visible texts (also kept in target/screens/texts.txt).
 * One method per run, called from start(); a scripted job opens a screen (open) or clicks a view of
 * the current one, then calls settle().
 */
@RunWith(ShopRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart extends ShopTestBase {

    static final File DIR = new File("target/screens");
    final Application app = RuntimeEnvironment.getApplication();
    final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    Activity current;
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
            if (firstStart()) {
                secondStart();
            }
        } finally {
            texts.close();
        }
    }

    /** Fresh preferences: splash, then the guide, then the main screen. */
    boolean firstStart() throws Exception {
        say("### first start");
        return launch();
    }

    /** Preferences kept: splash, then the main screen (no guide). */
    boolean secondStart() throws Exception {
        say("### second start");
        closeAll();
        return launch();
    }

    /** Starts the launcher activity named in the manifest and follows the app; false if it isn't built. */
    boolean launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            say("no launcher activity in the manifest: the start ends here");
            return false;
        }
        return open(intent) && settle();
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
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        current = c.get();
        return true;
    }

    /**
     * Lets simulated time pass in steps (delayed posts run) and real time (server replies arrive),
     * follows each newly started activity, and shoots each screen as it is left and the last one when
     * nothing new starts for 5 simulated seconds (at most 60 s). False if a screen isn't built.
     */
    boolean settle() throws Exception {
        int quiet = 0;
        for (int t = 0; t < 60000 && quiet < 5000; t += 250, quiet += 250) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                shoot();
                if (!open(next)) {
                    return false;
                }
                quiet = 0;
            }
            for (ActivityController<? extends Activity> c : open) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            }
        }
        shoot();
        return true;
    }

    void closeAll() {
        for (ActivityController<? extends Activity> c : open) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        open.clear();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the starts nobody followed
        }
    }

    /** Saves the current screen (its window and the windows above it: dialogs, pop-ups) and its texts. */
    void shoot() throws Exception {
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        Bitmap bmp = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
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
            texts(v);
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

    void texts(View v) {
        if (!v.isShown()) {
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
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    void say(String line) {
        System.out.println(line);
        texts.println(line);
    }
}
