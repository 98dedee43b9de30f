/*
 * Holds shared static string names, a run-time flag and external-storage paths in one place. Most
 * fields are non-final and any class can reassign them. IDCARD_PROS, IDCARD_CROS, USE_BEAN and
 * NEED_EDIT_REALNAME have no initial value and stay null until assigned.
 */
package com.brinovan.app;

import android.os.Environment;

public class Constant {
    public static String XIAOZHAN = "";

    public static String TOKEN = "token";
    public static String EXPIR_TIME = "expir_time";
    public static String SHOPCAR_DATA = "shopcardata";
    public static String FRAGMNET_INIT_DATA = "fragmentdata";
    public static String ACTIVITY = "activity";
    public static String MAIN_PAGE = "mainpage";
    public static String ADDRESS_DATA = "addressdata";
    public static String CATE_ID = "cateid";
    public static String CATE_NAME = "cate_name";
    public static String FIRST_SORT_DATA = "firstsortdata";
    public static String IDCARD_PROS;
    public static String IDCARD_CROS;
    public static String USE_BEAN;
    public static String GOODS_TAG="goodstag";
    public static String GOODS_ID="goodsid";
    public static String GOODSPIC_URLS="goodpicurls";
    public static String ISCOMMENTED="iscommmented";

    public static String TICKET = "TICKET";
    public static String USERNAME = "USERNAME";
    public static String PASSWORD = "PASSWORD";
    public static String IS_LOGIN = "IS_LOGIN";
    public static String PHONE = "PHONE";
    public static String NAME = "NAME";
    public static String IDCARD = "IDCARD";
    public static String NEED_EDIT_REALNAME;
    public static String IMG_URL1 = "IMG_URL1";
    public static String IMG_URL0 = "IMG_URL0";
    public static String CART_NUM = "CART_NUM";
    public static String IS_FIRST_START = "IS_FIRST_START";
    public static String AD_IMAGE = "ad_image";
    public static String AD_LINK = "ad_link";
    public static String PAY_FIND = "PAY_FIND";
    public static String USER_ICON = "USER_ICON";
    public static String BANNER_URL="bannerurl";


    /**
     * Computed once, when the class first loads, from the external storage directory. Static
     * initializers run in textual order, so HOMEDIR is set before TEMP_CACHE_DIR reads it.
     */
    public static final String HOMEDIR=getHomeDIR();
    private static final String getHomeDIR() {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "";
    }

    /**
     * Ends with a slash, so file names can be appended directly.
     */
    public static final String TEMP_CACHE_DIR=HOMEDIR+"/temp/";


    /**
     * Starts true and is mutable, so readers see whatever value was last assigned.
     */
    public static boolean isActive=true;
    /**
     * These are action strings for broadcasts about login state, badge count and WeChat pay
     * success.
     */
    public static String BROADCAT_ACTION_LOGIN_STATUS_CHANGE = "broadcat_action_login_status_change";
    public static String BROADCAT_ACTION_BADGE_CHANGE = "broadcat_action_badge_change";
    public static String BROADCAT_ACTION_WX_PAY_SUCCESS = "broadcat_action_wx_pay_success";

}
