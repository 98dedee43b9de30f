/*
 * Receives WeChat payment results: the SDK turns the launching intent into a call to onResp, which
 * reports the outcome and closes the screen.
 */
package com.brinovan.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brinovan.app.Constant;
import com.brinovan.app.utils.Constants;
import com.brinovan.app.utils.ToastUtil;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信客户端支付后打开本页。支付成功发出 BROADCAT_ACTION_WX_PAY_SUCCESS，
 * 失败或取消时提示；没有结果时直接关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        // handleIntent returns false when the intent holds no WeChat response; nothing will call
        // back then, so the screen closes now.
        if (!api.handleIntent(getIntent(), this)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in line with the newest delivery when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // In the WeChat SDK errCode 0 means success and -2 means the user cancelled; every
            // other code is shown as a failure.
            if (resp.errCode == 0) {
                sendBroadcast(new Intent(Constant.BROADCAT_ACTION_WX_PAY_SUCCESS));
            } else if (resp.errCode == -2) {
                ToastUtil.showText(this, "支付已取消");
            } else {
                ToastUtil.showText(this, "支付失败");
            }
        }
        // Runs for every response type, so the screen never stays open after a callback.
        finish();
    }
}
