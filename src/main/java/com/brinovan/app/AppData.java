/*
 * Holds app-wide constants: request and result codes for activities, message codes for payment and
 * photo flows, server URLs and API action names. The URL fields are non-final statics built by
 * concatenation when the class is initialized. Reassigning URL or ServerIP later does not update
 * the strings already derived from them.
 */
package com.brinovan.app;

public class AppData {
    //商品详情的命令
    public static final String COMMAND = "";
    //商品分类的命令
    public static final String COMMAND_SORT = "goods";
    //升级地址
    public static final String URL_YYB = "http://a.app.qq.com/o/simple.jsp?pkgname=com.brinovan.app.xiao";

    public final static String GET_CATAORY = "get_cataory";
    /**
     * Request codes 256-258 (0x100-0x102) and result codes 272-279 (0x110-0x117) sit in separate
     * ranges, so a request code never equals a result code.
     */
    public static final int ACTIVITY_REQUEST_0 = 256;
    public static final int ACTIVITY_REQUEST_1 = 257;
    public static final int ACTIVITY_REQUEST_2 = 258;
    public static final int ACTIVITY_RESULT_0 = 272;
    public static final int ACTIVITY_RESULT_1 = 273;
    public static final int ACTIVITY_RESULT_2 = 274;
    public static final int ACTIVITY_RESULT_3 = 275;
    public static final int ACTIVITY_RESULT_4 = 276;
    public static final int ACTIVITY_RESULT_5 = 277;
    public static final int ACTIVITY_RESULT_6 = 278;
    public static final int ACTIVITY_RESULT_7 = 279;


    // 招行支付地址
    public static final String URL_CMB_PAY = "http://cmb.shopapp.example/cmbpay.php?order_sn=";

    public static final int HOME_PAGE = 0x2003;
    public static final int PAY_SUCCESS = 0x2001;
    public static final int PAY_FAIL = 0x2002;
    public static final int CAMERA_CROP_DATA = 0x3022;
    /**
     * 0x201 is 513, the same value AliPay posts as its pay-result message code.
     */
    public static final int MSG_ALI_PAY = 0x201;
    public static final int CAMERA_WITH_DATA = 0x3023;
    public static final int PHOTO_PICKED_WITH_DATA = 0x3021;
    /**
     * This host has no scheme, and the URLs below are built from it once, when the class loads.
     */
    public static String URL = "b2c.api.shopapp.example";
    public static String WX_FeedBack= URL+"";
    /**
     * AliPay.getOrderInfo sends this as the notify_url value.
     */
    public static String Ali_FeedBack=URL+"/openapi/ectools_payment/parse/b2c/ectools_payment_plugin_alipay_server/callback/";


    public static String MAIN=URL+"/index.php/mobile/";

    // 旧版网页壳(BrinovanActivity)拦截的地址；PAY_URL、SHARE、HOMES按去掉"/index.php"后的地址比较
    public static String GET_URL=URL+"/index.php/openapi/payinfo?url=";
    public static String PAY_URL=URL+"/mobile/paycenter";
    public static String SHARE=URL+"/mobile/share";
    public static String QQ=URL+"/index.php/mobile/qq";
    public static String[] HOMES={URL+"/mobile/", URL+"/mobile/index.html"};
    /**
     * Built from MAIN, for example b2c.api.shopapp.example/index.php/mobile/passport-wxlogin.html.
     */
    public static String WX_SIGN=MAIN+"passport-wxlogin.html";
    public static String WX_SIGN1=MAIN+"passport-wxsignup.html";
    /**
     * These two are paths only, with no host in front.
     */
    public static String WX_SIGN_="/index.php/openapi/wxsign/login";
    public static String WX_SIGN1_="/index.php/openapi/wxsign/signup";


    // The shop server: the system property "shop.server" points the app at another one.
    public static String
            ServerIP=System.getProperty("shop.server", "https://api.shopapp.example/");


    /**
     * ServerIP is fixed by the time these lines run, so later changes to it do not reach
     * TOKEN_ROOT, TOKEN_URL or WEB_ROOT.
     */
    public static String TOKEN_ROOT=ServerIP+"";
    public static String appid="YOUR_APP_ID";
   public static String appsecert="";
    /**
     * appid and appsecert go into the query as they are, with no URL encoding.
     */
    public static String TOKEN_URL=TOKEN_ROOT+"?appid="+appid+"&appsecert="+appsecert;
    public static final String WEB_ROOT =ServerIP+"";

    public static int TIME_CODE = 120;

    public static final String A_NEWGOODS ="new_goods";
    public static final String A_BANNER ="";
    public static final String A_HOT_SALE ="hot_sale";
    public static final String A_LIMIT_SALE ="limit_time_sale";
    public static final String A_TOMORROW ="tomorrow_sale";
    public static final String A_FIRST_SORT ="top_catagory";
    public static final String A_ACTIVITY ="activity";
    public static final String A_CATE_ADS ="catagory_ads";
    public static final String A_GOODS_COMMENT ="goods_comment";
    public static final String A_GOODS_DETAIL ="goods_detail";
    public static final String A_CATE_GOODS ="catagory_goods";
}
