/*
 * A lazily created singleton with phone-number checking, dp conversion and two-digit zero padding.
 */
package com.brinovan.app.utils;

import android.content.Context;

import java.util.regex.Pattern;

public class MyUtils {

    private static MyUtils instance;

    public static synchronized MyUtils getInstance() {
        if (instance == null) {
            instance = new MyUtils();
        }
        return instance;
    }

    /**
     * 手机号：1开头的11位数字
     */
    public boolean isMobileNO(String mobiles) {
        // The pattern needs 1 followed by exactly ten digits. A null input gives false, not an
        // error.
        return mobiles != null && Pattern.matches("^1\\d{10}$", mobiles);
    }

    public int dip2px(Context context, int dp) {
        return DensityUtil.dip2px(context, dp);
    }

    /**
     * 不足两位前面补0
     */
    public String formatMonthOrDay(long value) {
        // For example, 5 gives "05" and 12 gives "12".
        return value < 10 ? "0" + value : "" + value;
    }
}
