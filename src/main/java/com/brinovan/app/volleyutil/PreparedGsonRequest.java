/*
 * A GsonRequest subclass whose constructors forward URL, listeners, target class and, in one, the
 * HTTP method to GsonRequest. It also holds a token-expiry check against the value stored under
 * Constant.EXPIR_TIME and a static helper that rewrites one query parameter's value.
 */
package com.brinovan.app.volleyutil;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.ba.http.GsonRequest;
import com.brinovan.app.Constant;
import com.brinovan.app.utils.LogUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;

public class PreparedGsonRequest<T> extends GsonRequest<T> {

	private final static String TAG = PreparedGsonRequest.class.getSimpleName();

	/**
	 * @param url
	 * @param listener
	 * @param errlistener
	 * @param pClass
	 */
	public PreparedGsonRequest(String url, Response.Listener<T> listener,
			Response.ErrorListener errlistener, Class<T> pClass, Context context) {

		super(url, listener, errlistener, pClass);

	}

	public PreparedGsonRequest(int method, String url, Response.Listener<T> listener,
			Response.ErrorListener errlistener, Class<T> pClass, Context context) {
		super(method, url, listener, errlistener, pClass);

	}

	/**
	 * 判断token是否超时 true 超时 false 没有超时
	 * 
	 * @param context
	 * @return
	 */
	private boolean isTokenOut(Context context) {
		boolean isOutTime = false;
		long current = System.currentTimeMillis();// 毫秒
		LogUtils.d("当前时间" + current);
		long spTime = SharedPreferanceUtils.getLong(context,
				Constant.EXPIR_TIME, -1);
		LogUtils.d("sp超时时间" + spTime);
		// The stored expiry is in seconds and the clock in milliseconds, hence the factor 1000: a
		// stored 100 expires once the clock passes 100000; -1 means nothing was stored and counts
		// as expired.
		if (spTime == -1) {
			isOutTime = true;
		} else {
			if (current > spTime * 1000) {
				isOutTime = true;
			}
		}
		return isOutTime;
	}

	/**
	 * 正则替换：把url中 name=... 直到下一个&之前的值替换为accessToken
	 * 
	 * @param url
	 *            要操作的url
	 * @param name
	 *            需要进行效验的字段
	 * @param accessToken
	 *            效验的字段
	 * @return 正则替换后的值
	 */
	public static String replaceAccessTokenReg(String url, String name,
			String accessToken) {
		String s = "";
		// An empty url or token returns url unchanged. Example: "list?token=old&p=1" with name
		// "token" and token "new" gives "list?token=new&p=1".
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(accessToken)) {
			s = url;
		} else {
			s = url.replaceAll("(" + name + "=[^&]*)", name + "=" + accessToken);
		}
		return s;
	}

}
