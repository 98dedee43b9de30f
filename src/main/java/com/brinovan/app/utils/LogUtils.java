/*
 * Thin wrappers over android.util.Log. The one-argument d logs under the fixed TAG, and the others
 * log under the caller's tag.
 */
package com.brinovan.app.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "wang";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
