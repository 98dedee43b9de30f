/*
 * Builds Alipay order strings and runs two Alipay SDK calls, pay and account check, off the
 * calling thread. A caller creates AliPay with a Context and a Handler. pay and check each start a
 * new thread that calls PayTask and posts the outcome to that Handler as a Message: what 513
 * carries the result String from pay, and what 514 carries a Boolean from check. The string
 * helpers share no state, and sign signs text with RSA_PRIVATE through SignUtils.
 */
package com.brinovan.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.brinovan.app.utils.SignUtils;
import com.brinovan.app.wxapi.WXPayEntryActivity;
import com.brinovan.app.youkas.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AliPay {


    /**
     * These codes are private, so a Handler outside this class must match the values 513 and 514
     * itself; 513 equals AppData.MSG_ALI_PAY (0x201).
     */
    private static final int SDK_PAY_FLAG = 513;
    private static final int SDK_CHECK_FLAG = 514;
    private Context mContext;
    private Handler mHandler;
    /**
    * 商户PID
    */
    public static final String PARTNER = "";
    /**
    * 商户收款账号
    */
    public static final String SELLER = "";
    /**
     * 支付宝公钥
     */
    public static final String RSA_PUBLIC = "";


    /**
     * pay casts the context to BaseActivity and check casts it to WXPayEntryActivity, so a context
     * of the wrong type throws ClassCastException on the worker thread.
     */
    public AliPay(Context context, Handler handler){
        mContext = context;
        mHandler = handler;
    }

    public void pay(final String payInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((BaseActivity)mContext);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // alipay.pay returns its result directly, which is why it runs on its own thread;
                // the caller gets that result only through the Handler.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void check() {
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask((WXPayEntryActivity)mContext);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();


                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                // isExist is autoboxed, so the receiver reads msg.obj as a Boolean.
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }

    /**
     * Joins key="value" pairs with &, inserting the arguments as given, and body fills both
     * subject and body. For example, body "Tea", oederNo "A1" and price "0.01" yield
     * ...&out_trade_no="A1"&subject="Tea"&body="Tea"&total_fee="0.01"...
     */
    public String getOrderInfo(String body, String oederNo, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=\"YOUR_PARTNER_ID\"";
        orderInfo += "";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + oederNo + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + body + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + AppData.Ali_FeedBack + "\"";
        // 服务接口名称
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型
        orderInfo += "&payment_type=\"1\"";
        // 参数编码
        orderInfo += "&_input_charset=\"utf-8\"";
        // 未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";
        orderInfo += "&return_url=\"m.alipay.com\"";
        return orderInfo;

    }

    /**
     * 获取商户交易号
     */
    public String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        // nextInt may be negative, so the appended digits can begin with a minus sign before the
        // result is cut to 15 characters.
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     */
    public String sign(String content) {
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * 商户私钥
     */
    public static final String RSA_PRIVATE = "";
}
