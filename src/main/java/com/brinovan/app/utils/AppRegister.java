/*
 * Registers the app with the WeChat API, using Constants.APP_ID, each time this broadcast receiver
 * gets any intent.
 */
package com.brinovan.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 *
 * 用于微信支付的注册。
 *
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// 将该app注册到微信
		WXAPIFactory.createWXAPI(context, null).registerApp(Constants.APP_ID );

	}

}
