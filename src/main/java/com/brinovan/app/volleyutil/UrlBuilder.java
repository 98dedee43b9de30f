/*
 * Builds a query URL by appending a root and then key=value pairs to a buffer, first refreshing
 * the stored token through Util.getTokenAndPutToSP when it has expired. Call getInstance, then
 * addRoot once, then addParam as needed, then builder(). Each getInstance creates a fresh builder
 * and stores it in the static mBuilder, which addRoot and addParam return, so a chain must finish
 * before any other getInstance call.
 */
package com.brinovan.app.volleyutil;

import android.content.Context;
import android.text.TextUtils;

import com.brinovan.app.Constant;
import com.brinovan.app.utils.LogUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.Util;

public class UrlBuilder {
	
	private static UrlBuilder mBuilder;
	private StringBuffer BUILDING_URL = new StringBuffer();
	private String ROOT_URL;
	private String KEY;
	private String VALUE;
	private String FINAL_URL;
	
	private UrlBuilder(Context context){
		if(isTokenOut(context)){
			LogUtils.d("Token超时了");
			Util.getTokenAndPutToSP(context);
		}else{
			LogUtils.d("Token没有超时");
		}
	}

	public static UrlBuilder getInstance(Context context){
		mBuilder = new UrlBuilder(context);
		return mBuilder;
	}
	
	public UrlBuilder addRoot(String rooturl){
		if(mBuilder==null)new NullPointerException("please use getInstace() to init");
		ROOT_URL=rooturl;
		BUILDING_URL.append(ROOT_URL).append("?");
		return mBuilder;
	}

	public UrlBuilder addParam(String key, String value){
		if(mBuilder==null)new NullPointerException("please use getInstace() to init");
		KEY=key;
		VALUE=value;
		// Keys and values are appended as given, without URL encoding.
		BUILDING_URL.append(KEY).append("=").append(VALUE).append("&");
		
		return	mBuilder;
	}
	
	public String builder(){
		String s = BUILDING_URL.toString();
		// Drops the last character, the trailing "&", or the "?" when no param was added:
		// addRoot("list"), addParam("a","1"), addParam("b","2") buffers "list?a=1&b=2&" and
		// returns "list?a=1&b=2".
		s=s.substring(0, s.length()-1);
		FINAL_URL=s;
		return FINAL_URL;
	}
	
	/**
	 * 判断token是否超时
	 * true 超时
	 * false 没有超时
	 * @param context
	 * @return
	 */
	private boolean isTokenOut(Context context) {
		boolean isOutTime = false;
		long current = System.currentTimeMillis();//毫秒  
		LogUtils.d("当前时间"+current);
		long spTime = SharedPreferanceUtils.getLong(context, Constant.EXPIR_TIME, -1);
		LogUtils.d("sp超时时间"+spTime);
		if (spTime == -1) {
			isOutTime = true;
		} else {
			if(current>spTime * 1000){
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
		String s="";
        if (TextUtils.isEmpty(url)||TextUtils.isEmpty(accessToken)) {
               s = url;
        } else {
        	
               s = url.replaceAll("("+name+"=[^&]*)", name+"="+accessToken);
               
        }
        return s;
	}
	
}
