package com.brinovan.app.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brinovan.app.R;
import com.brinovan.app.ShopTestBase;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the cart area's tests: screens, what they show, the server's rows. */
@Config(qualifiers = "w360dp-h2400dp")
abstract class CartTestBase extends ShopTestBase {

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen that the given one started last, with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return start(cls, started(from, cls));
    }

    /** The intent of the screen that the given one started last; it must be of that class. */
    static Intent started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !cls.getName().equals(i.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + i);
        }
        return i;
    }

    /** Every visible text under the view, joined with "|". */
    static String screen(View v) {
        List<String> l = new ArrayList<>();
        texts(v, l);
        return String.join("|", l);
    }

    static String screen(Activity a) {
        return screen(a.getWindow().getDecorView());
    }

    private static void texts(View v, List<String> l) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            l.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), l);
            }
        }
    }

    /** The first visible view under root showing this text (or containing it, if part). */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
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

    /** The view with this id in the row (or card) that shows the text: the nearest enclosing one. */
    static View inRow(Activity a, String text, int id) {
        View v = withText(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen(a));
        }
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    static void click(Activity a, String text) {
        View v = withText(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen(a));
        }
        v.performClick();
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The server's cart line, null once it is gone. */
    static JsonObject line(String recId) {
        return Store.find("cart", "rec_id", recId);
    }

    static String checked(String recId) {
        return Store.str(line(recId), "is_checked");
    }
}
