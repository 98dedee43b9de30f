package com.brinovan.app.cart;

import android.app.Activity;
import android.view.View;

import com.brinovan.app.ShopTestBase;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Config;

import shopserver.Store;

/** Helpers of the cart area's tests: rows on the screens, the server's rows. */
@Config(qualifiers = "w360dp-h2400dp")
abstract class CartTestBase extends ShopTestBase {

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

    /** The server's cart line, null once it is gone. */
    static JsonObject line(String recId) {
        return Store.find("cart", "rec_id", recId);
    }

    static String checked(String recId) {
        return Store.str(line(recId), "is_checked");
    }
}
