/*
 * Holds WeChat payment identifiers; AppRegister reads APP_ID when registering the app.
 */
package com.brinovan.app.utils;

public class Constants {
	
	// APP_ID 替换为你的应用从官方网站申请到的合法appId
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	// 商户号
	public static final String MCH_ID = "YOUR_MCH_ID";
	
	// 财付通合作者密钥
	public static final String PARTNER_ID = "YOUR_PARTNER_KEY";

}
