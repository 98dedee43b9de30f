/*
 * Fills a PayReq with pay fields from the server and sends it to the WeChat client through the
 * SDK's IWXAPI, showing a toast when it cannot be sent.
 */
package com.brinovan.app;

import android.content.Context;

import com.brinovan.app.utils.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务器返回的支付参数调起微信客户端，支付结果由 wxapi.WXPayEntryActivity 接收。
 */
public class WXPay {
    private Context mContext;
    private IWXAPI api;

    public WXPay(Context context) {
        mContext = context;
        api = WXAPIFactory.createWXAPI(context, null);
    }

    public void pay(String appid, String noncestr, String packageValue, String partnerid, String prepayid, String timestamp, String sign) {
        PayReq req = new PayReq();
        req.appId = appid;
        req.nonceStr = noncestr;
        req.packageValue = packageValue;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.timeStamp = timestamp;
        req.sign = sign;
        // Registers the app id carried by this payment before the request is sent.
        api.registerApp(appid);
        // The install check comes first, so no send is tried without the client; the toast also
        // shows when sendReq returns false.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            ToastUtil.showText(mContext, "未安装微信，支付失败");
        }
    }
}
