/*
 * Builds the app's HTTP calls and puts them on one shared request queue. Most public methods fill
 * a string map with fixed c and a values, the token and ticket read from SharedPreferanceUtils at
 * call time, and the caller's arguments. They wrap that map in a GsonRequest, MultipartRequest or
 * StringRequest aimed at AppData.WEB_ROOT and pass it to prepareRequest. prepareRequest tags the
 * request with the Context, adds the version name, sets the timeout and checks the stored expiry
 * through isTokenOut, fetching a new token before queueing when it has passed. A few home-page
 * methods build a query URL with UrlBuilder instead and add the request to mRequestQueue directly.
 * Results come back later through the Response.Listener and Response.ErrorListener each caller
 * passes in.
 */
package com.brinovan.app.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.ba.http.GsonRequest;
import com.android.volley.ba.http.MultipartRequest;
import com.android.volley.toolbox.ResponceString;
import com.android.volley.toolbox.StringRequest;
import com.brinovan.app.AppData;
import com.brinovan.app.Constant;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.AddressAddBean;
import com.brinovan.app.bean.AddressChangeBean;
import com.brinovan.app.bean.Address_ListBean;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.bean.BrandCollect;
import com.brinovan.app.bean.BrandDetail;
import com.brinovan.app.bean.CheckWeixinBandingBean;
import com.brinovan.app.bean.CodeBean;
import com.brinovan.app.bean.CollectList;
import com.brinovan.app.bean.Collect_Brand_Bean;
import com.brinovan.app.bean.CommentBean;
import com.brinovan.app.bean.DeviceToken_UseBean;
import com.brinovan.app.bean.FlashSaleBean;
import com.brinovan.app.bean.GetCouponsResultbean;
import com.brinovan.app.bean.HomePopAd;
import com.brinovan.app.bean.HotBean;
import com.brinovan.app.bean.ImgCodeBean;
import com.brinovan.app.bean.LoginBean;
import com.brinovan.app.bean.MemberCenterBean;
import com.brinovan.app.bean.PayResultBean;
import com.brinovan.app.bean.RealName_Bean;
import com.brinovan.app.bean.RegisterBean;
import com.brinovan.app.bean.TabCatBean;
import com.brinovan.app.bean.TestGoodResultbean;
import com.brinovan.app.bean.TodayPromoteBean;
import com.brinovan.app.bean.WelAdBean;
import com.brinovan.app.bean.YDao_select_bean;
import com.brinovan.app.bean.YHQBean;
import com.brinovan.app.bean.cart.Cart_AddBean;
import com.brinovan.app.bean.cart.Cart_GoodsBean;
import com.brinovan.app.bean.cart.Cart_ListBean;
import com.brinovan.app.bean.cart.ShopCartResultBean;
import com.brinovan.app.bean.goodsdetail.NewGoodsDetailBean;
import com.brinovan.app.bean.main.ActivityBean;
import com.brinovan.app.bean.main.BannerBean;
import com.brinovan.app.bean.main.CangKuBean;
import com.brinovan.app.bean.main.FirstSortBean;
import com.brinovan.app.bean.main.HomeBean;
import com.brinovan.app.bean.main.HomeNavBean;
import com.brinovan.app.bean.main.HomeYoulBean;
import com.brinovan.app.bean.main.LimitBean;
import com.brinovan.app.bean.main.NewGoodsBean;
import com.brinovan.app.bean.message.MessageSubData;
import com.brinovan.app.bean.message.Message_Data;
import com.brinovan.app.bean.message.RecommendGoodsData;
import com.brinovan.app.bean.order.OrderBuyAgainBean;
import com.brinovan.app.bean.order.Order_BackBean;
import com.brinovan.app.bean.order.Order_Back_ListBean;
import com.brinovan.app.bean.order.Order_Back_ProgressBean;
import com.brinovan.app.bean.order.Order_CommentLisBean;
import com.brinovan.app.bean.order.Order_DetailBean;
import com.brinovan.app.bean.order.Order_JieSuanBean;
import com.brinovan.app.bean.order.Order_ListBean;
import com.brinovan.app.bean.order.Order_LogisBean;
import com.brinovan.app.bean.search.HotSearchBean;
import com.brinovan.app.update.VersionBean;
import com.brinovan.app.utils.LogUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.Util;
import com.brinovan.app.volleyutil.UrlBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * http工具类
 */

public class HttpUtils {

	/**
	 * 登录
	 * 
	 * @param mContext
	 * @param user
	 * @param pass
	 */
	public static void Login(Context mContext, String user, String pass,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// The user name and password go in the form map with the stored token and ticket. The
		// preference default is "", so a device with nothing saved sends both credentials as empty
		// strings rather than leaving the keys out. A successful reply is typed as LoginBean and
		// handed to listener.
		Map<String, String> params = new HashMap<>();
		params.put("c", "login");
		params.put("a", "user_login");
		params.put("token", SharedPreferanceUtils.getString(
				mContext, Constant.TOKEN, ""));
	    params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("username", user);
		params.put("password", pass);
		GsonRequest<LoginBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, LoginBean.class, params);
		// prepareRequest may hold the request until a token fetch answers, so listener can fire
		// long after this method has returned. This method itself never blocks and returns
		// nothing.
		prepareRequest(mContext, request);
	}
	
	/**
	 * 微信登录  check
	 * 
	 * @param mContext
	 */
	public static void Check_weixin_binding(Context mContext, String unionid, String user_icon,String nick_name, 
			Response.Listener listener, Response.ErrorListener errorListener) {
		// The stored ticket goes with the token here, unlike Weixin_binding, which sends only the
		// token. app_type is the fixed text "2", the same literal Weixin_binding sends, while
		// updateMsgNum sends "1".
		Map<String, String> params = new HashMap<>();
		params.put("c", "login");
		params.put("a", "check_weixin_binding");
		params.put("token", SharedPreferanceUtils.getString(
				mContext, Constant.TOKEN, ""));
	    params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("unionid", unionid);
		params.put("user_icon", user_icon);
		params.put("nick_name", nick_name);
		params.put("app_type", "2");
		GsonRequest<CheckWeixinBandingBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, CheckWeixinBandingBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 *微信绑定
	 * 
	 * @param mContext
	 */
	public static void Weixin_binding(Context mContext, String unionid, String mobile_phone,String password,String code, String codeyzm, String user_icon, String nick_name,Response.Listener listener, Response.ErrorListener errorListener) {
		// The phone number, password and both code fields go up with the unionid, user_icon and
		// nick_name. No ticket is put in the map. The reply uses the same CheckWeixinBandingBean
		// type as Check_weixin_binding, so one listener type can serve both calls.
		Map<String, String> params = new HashMap<>();
		params.put("c", "login");
		params.put("a", "weixin_binding");
		params.put("token", SharedPreferanceUtils.getString(
				mContext, Constant.TOKEN, ""));
		params.put("mobile_phone", mobile_phone);
		params.put("unionid", unionid);
		params.put("app_type", "2");
		params.put("password",password);
		params.put("code",code);
		params.put("codeyzm",codeyzm);
		params.put("user_icon",user_icon);
		params.put("nick_name",nick_name);
		GsonRequest<CheckWeixinBandingBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, CheckWeixinBandingBean.class, params);
		prepareRequest(mContext, request);
	}
	
	/**
	 *验证码登录
	 * 
	 * @param mContext
	 */
	public static void Phone_Code_Login(Context mContext, String mobile_phone, String code, String codeyzm,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// The login uses mobile_phone plus the code and codeyzm pair, and the reply is typed as
		// LoginBean, the same type Login uses. Only the token is included and the ticket is left
		// out.
		Map<String, String> params = new HashMap<>();
		params.put("c", "login");
		params.put("a", "phone_code_login");
		params.put("token", SharedPreferanceUtils.getString(
				mContext, Constant.TOKEN, ""));
		params.put("mobile_phone", mobile_phone);
		params.put("code", code);
		params.put("codeyzm", codeyzm);
		GsonRequest<LoginBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, LoginBean.class, params);
		prepareRequest(mContext, request);
	}
	
	/**
	 *判断手机号是否已经注册
	 * 
	 * @param mContext
	 */
	public static void check_mobile(Context mContext, String mobile,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Each method spells the phone key its own way: mobile here and in Code, phone in Register
		// and Find_psd, mobile_phone in Address_Add and Weixin_binding. A param line copied
		// between methods needs its key checked.
		Map<String, String> params = new HashMap<>();
		params.put("token", SharedPreferanceUtils.getString(
				mContext, Constant.TOKEN, ""));
		params.put("mobile", mobile);
		params.put("c", "login");
		params.put("a", "check_mobile");
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, BaseBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 *获取分类
	 * 
	 * @param mContext
	 */
	public static void get_sorts(Context mContext,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Only the stored token and the fixed c and a values are sent. The category list reply is
		// typed as TabCatBean.
		Map<String, String> params = new HashMap<>();
		params.put("token", SharedPreferanceUtils.getString(
				mContext, Constant.TOKEN, ""));
		params.put("c", "catagory");
		params.put("a", "catagory_list");
		GsonRequest<TabCatBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, TabCatBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 添加关注分类
	 * 
	 * @param mContext
	 */
	public static void add_attention_category(Context mContext, String cat_ids,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// cat_ids is sent as one string exactly as given. Any joining of several ids into that
		// string is left to the caller, and no check for null or empty is made.
		Map<String, String> params = new HashMap<>();
		params.put("token", SharedPreferanceUtils.getString(
				mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(
				mContext, Constant.TICKET, ""));
		params.put("c", "catagory");
		params.put("a", "add_attention_category");
		params.put("cat_ids", cat_ids);
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, BaseBean.class, params);
		prepareRequest(mContext, request);
	}

	
	/**
	 * 开启我的关注分类
	 * 
	 * @param mContext
	 */
	public static void tart_select_category(Context mContext,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Carries only the two stored credentials and no caller input. The reply type is
		// YDao_select_bean, not BaseBean as in add_attention_category.
		Map<String, String> params = new HashMap<>();
		params.put("token", SharedPreferanceUtils.getString(
				mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(
				mContext, Constant.TICKET, ""));
		params.put("c", "catagory");
		params.put("a", "start_select_category");
		GsonRequest<YDao_select_bean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, YDao_select_bean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	
	/**
	 * 注册
	 * 
	 * @param mContext
	 */
	public static void Register(Context mContext, String phone,
			String password, String code, String codeyzm,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// The phone number goes under the key phone, and both code and codeyzm are required fields
		// in the same map. The reply is typed as RegisterBean, separate from the LoginBean used by
		// the login calls.
		Map<String, String> params = new HashMap<>();
		params.put("c", "login");
		params.put("a", "register");
		params.put("token", SharedPreferanceUtils.getString(
				mContext, Constant.TOKEN, ""));
	    params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("code", code);
		params.put("codeyzm", codeyzm);
		params.put("phone", phone);
		params.put("password", password);
		GsonRequest<RegisterBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, RegisterBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 验证码
	 * 
	 * @param mContext
	 */
	public static void Code(Context mContext, String mobile, String key,String img_key,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// mobile, key and img_key are forwarded unchanged, with no check for null or empty values.
		// The action is register_phone_code, and the reply type is CodeBean.
		Map<String, String> params = new HashMap<>();
		params.put("c", "login");
		params.put("a", "register_phone_code");
		params.put("token", SharedPreferanceUtils.getString(
				mContext, Constant.TOKEN, ""));
	    params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("mobile", mobile);
		params.put("key", key);
		params.put("img_key", img_key);
		GsonRequest<CodeBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, CodeBean.class, params);
		prepareRequest(mContext, request);
	}

	
	
	/**
	 * 图片验证码
	 * 
	 * @param mContext
	 */
	public static void ImgCode(Context mContext,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Takes no user input and sends only the token. The reply is typed as ImgCodeBean, and c
		// is "yhzindex" here, like welAd and the UrlBuilder-based home calls.
		Map<String, String> params = new HashMap<>();
		params.put("c", "yhzindex");
		params.put("a", "get_img_code");
		params.put("token", SharedPreferanceUtils.getString(
				mContext, Constant.TOKEN, ""));
		GsonRequest<ImgCodeBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, ImgCodeBean.class, params);
		prepareRequest(mContext, request);
	}
	
	/**
	 * 添加设备信息
	 * 
	 * @param mContext
	 */
	public static void User_Device_Token(Context mContext,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// No device value of any kind is put in this map. Only the two stored credentials and,
		// through prepareRequest, the version name go with the request.
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a","user_device_token");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		GsonRequest<DeviceToken_UseBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, DeviceToken_UseBean.class, params);
		prepareRequest(mContext, request);
	}
	
	/**
	 * 用户中心数据
	 * 
	 * @param mContext
	 */
	public static void User(Context mContext,String show_order_count,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// show_order_count is a String and is passed through exactly as the caller gives it. The
		// reply carries the member centre data typed as MemberCenterBean.
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a", "user_index");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("show_order_count", show_order_count);
		GsonRequest<MemberCenterBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, MemberCenterBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 账户找回
	 * 
	 * @param mContext
	 * @param code
	 * @param phone
	 */
	public static void Find_psd(Context mContext, String code,
			String codeyzm,  String phone,String password,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// The new password goes up with the phone number and both codes, keyed as phone rather
		// than mobile. Only the token is included and no ticket, unlike Reset_psd, which targets a
		// different action and sends both credentials.
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a", "findpass");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("code", code);
		params.put("codeyzm", codeyzm);
		params.put("phone", phone);
		params.put("password", password);
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, BaseBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 重置密码
	 * 
	 * @param mContext
	 */
	public static void Reset_psd(Context mContext, String mobile, String code,
			String codeyzm,int step, String password,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// step is an int turned into text by string concatenation, so step 2 is sent as "2". The
		// same mobile, code and codeyzm fields as Reset_Phone go with it, plus the new password.
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a", "update_pwd");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("codeyzm", codeyzm);
		params.put("step", ""+step);
		params.put("password", password);
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, BaseBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 更换手机号
	 * 
	 * @param mContext
	 */
	public static void Reset_Phone(Context mContext, String mobile, String code,
			String codeyzm,int step,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Same map shape as Reset_psd without the password and with a different action. step is
		// converted the same way, so 1 is sent as "1".
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a", "update_mobile");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("codeyzm", codeyzm);
		params.put("step", ""+step);
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, BaseBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 实名认证
	 * 
	 * @param mContext
	 */
	public static void RealName(Context mContext, String real_name,
			String id_card, List<File> files,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Builds a multipart upload in which the text fields travel in params and every file in
		// the list goes under the part name img_url. MultipartRequest takes errorListener before
		// listener, the reverse of GsonRequest's argument order, so the two must be passed in that
		// order.
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a", "authentication");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("real_name", real_name);
		params.put("id_card", id_card);
		MultipartRequest request = new MultipartRequest(AppData.WEB_ROOT,
				errorListener, listener, "img_url", files, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 检查是否需要实名认证
	 * 
	 * @param mContext
	 */
	public static void checkRealName(Context mContext,
			String order_id,Response.Listener listener, Response.ErrorListener errorListener) {
		// order_id is already a String, so the "" + prefix only changes a null, which then goes
		// out as the text null instead of a missing value. The reply is typed as RealName_Bean.
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a", "get_user_check_status");
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("order_id", ""+order_id);
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		GsonRequest<RealName_Bean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, RealName_Bean.class, params);
		prepareRequest(mContext, request);
	}
	
	

	/**
	 * 收货地址列表
	 * 
	 * @param mContext
	 */
	public static void Address_List(Context mContext, int address_id,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// address_id is an int, so it is always present in the map. For example, 0 is sent as the
		// text "0" and 17 as "17".
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a", "address_list");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("address_id", "" + address_id);
		GsonRequest<Address_ListBean> request = new GsonRequest<>(
				AppData.WEB_ROOT, listener, errorListener,
				Address_ListBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 添加地址
	 * 
	 * @param mContext
	 */
	public static void Address_Add(Context mContext, String province,
			String city, String area, String address, String mobile,
			String real_name, Response.Listener listener,
			Response.ErrorListener errorListener) {
		// The caller's mobile argument is sent under the key mobile_phone. The reply type
		// AddressAddBean differs from the BaseBean that Address_Edit reads, so the two calls need
		// different listeners.
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a", "add_address");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("address", address);
		params.put("mobile_phone", mobile);
		params.put("real_name", real_name);
		GsonRequest<AddressAddBean> request = new GsonRequest<>(
				AppData.WEB_ROOT, listener, errorListener,
				AddressAddBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 编辑地址
	 * 
	 * @param mContext
	 */
	public static void Address_Edit(Context mContext, String id,
			String province, String city, String area, String address,
			String mobile, String real_name, Response.Listener listener,
			Response.ErrorListener errorListener) {
		// Sends the same address fields as Address_Add, plus address_id. The id String has "" put
		// in front of it, so a null id is sent as the text null rather than being left out.
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a", "update_address");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("address_id", "" + id);
		params.put("province", province);
		params.put("city", city);
		params.put("area", area);
		params.put("address", address);
		params.put("mobile_phone", mobile);
		params.put("real_name", real_name);
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, BaseBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 改变地址
	 * 
	 * @param mContext
	 */
	public static void address_change(Context mContext, String orderId,Response.Listener listener, Response.ErrorListener errorListener) {
		// Fetches the address data for orderId, typed as AddressChangeBean. address_changeDo takes
		// a bean of this same type and reads every field it sends from getData().
		Map<String, String> params = new HashMap<>();
		params.put("c", "orders");
		params.put("a", "edit_order_address");
		params.put("order_id", orderId);
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		GsonRequest<AddressChangeBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, AddressChangeBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 改变地址提交最后
	 * 
	 * @param mContext
	 */
	public static void address_changeDo(Context mContext, AddressChangeBean addressChangeBean,Response.Listener listener, Response.ErrorListener errorListener) {
		// Every value sent comes from addressChangeBean.getData(). If the bean or its data is
		// null, a NullPointerException is thrown here before any request is built, and neither
		// listener runs.
		Map<String, String> params = new HashMap<>();
		params.put("c", "orders");
		params.put("a", "edit_order_address_do");
		params.put("order_id", addressChangeBean.getData().getOrder_id());
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("province", addressChangeBean.getData().getProvince());
		params.put("city", addressChangeBean.getData().getCity());
		params.put("area", addressChangeBean.getData().getArea());
		params.put("address", addressChangeBean.getData().getAddress());
		// The phone goes under the key mobile here, not mobile_phone as in Address_Add and
		// Address_Edit. No real_name field is included.
		params.put("mobile", addressChangeBean.getData().getMobile());
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, BaseBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 设为默认
	 * 
	 * @param mContext
	 */
	public static void Address_Default(Context mContext, String id,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Sends only the address id and the credentials, and the reply is a plain BaseBean. The id
		// is a String and is put in the map as given.
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a", "set_default_address");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("address_id", id);
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, BaseBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 删除地址
	 * 
	 * @param mContext
	 */
	public static void Address_Del(Context mContext, String id,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Same map shape as Address_Default with a different action. Both take the address id as a
		// String, while Address_List takes an int.
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a", "del_address");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("address_id", id);
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, BaseBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 优惠券列表
	 * 
	 * @param mContext
	 */
	public static void YHQ_List(Context mContext, int page, int type,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// page and type are ints rendered as text. For example, page 3 and type 1 put "3" and "1"
		// in the map.
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a", "coupons_list");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("page", "" + page);
		params.put("type", "" + type);
		GsonRequest<YHQBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, YHQBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 购物车列表
	 * 
	 * @param mContext
	 */
	public static void Cart_List(Context mContext, Response.Listener listener,
			Response.ErrorListener errorListener) {
		// Reads the cart with no arguments beyond the credentials. The reply type is
		// Cart_ListBean, while getShopcartList reads a ShopCartResultBean from a different action.
		Map<String, String> params = new HashMap<>();
		params.put("c", "cart");
		params.put("a", "my_cart_list"); //购物车列表
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		GsonRequest<Cart_ListBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, Cart_ListBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 新购物车列表接口
	 * 
	 * @param mContext
	 */
	public static void getShopcartList(Context mContext,String action,String json, Response.Listener listener,
			Response.ErrorListener errorListener) {
		// action is sent as given, and json goes out as the raw value of the goods key. No
		// serialization or validation happens here, so the string must already be in the form the
		// server reads.
		Map<String, String> params = new HashMap<>();
		params.put("c", "cart");
		params.put("a", "get_cart_list"); //购物车列表
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("action", action);
		params.put("goods", json);
		GsonRequest<ShopCartResultBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, ShopCartResultBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	

	/**
	 * 添加购物车
	 * 
	 * @param mContext
	 */
	public static void Cart_Add(Context mContext, Cart_GoodsBean good,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// The goods value is whatever Cart_GoodsBean.toString returns, so any change to that
		// toString changes what the server receives for every add-to-cart call.
		Map<String, String> params = new HashMap<>();
		params.put("c", "cart");
		params.put("a", "add_cart_goods");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("goods", good.toString());
		GsonRequest<Cart_AddBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, Cart_AddBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 购物车修改数量
	 * 
	 * @param mContext
	 */
	public static void Cart_Edit(Context mContext, String good,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// goods_info wraps the caller's text in square brackets. If good is a single JSON object
		// such as {"n":1}, the sent value is [{"n":1}], a one-element array; if good already holds
		// several comma-separated objects, they become one array.
		Map<String, String> params = new HashMap<>();
		params.put("c", "cart");
		params.put("a", "update_cart_goods_num");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("goods_info", "[" + good + "]");
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, BaseBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 删除购物车商品
	 * 
	 * @param mContext
	 */
	public static void Cart_Del(Context mContext, String product_id,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// product_id is sent as given. Any list format for several ids is up to the caller.
		Map<String, String> params = new HashMap<>();
		params.put("c", "cart");
		params.put("a", "del_cart_goods");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("product_id", product_id);
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, BaseBean.class, params);
		prepareRequest(mContext, request);
	}
	
	/**
	 * 获取库存数量
	 * 
	 * @param mContext
	 */
	public static void getStocks(Context mContext, String goods,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Uses StringRequest rather than GsonRequest, so listener receives the raw response text
		// instead of a typed bean and has to parse it itself.
		Map<String, String> params = new HashMap<>();
		params.put("c", "goods");
		params.put("a", "get_goods_stock");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("goods", goods);
		StringRequest request = new StringRequest(AppData.WEB_ROOT,
				listener, errorListener, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 售后进度查询
	 * 
	 * @param mContext
	 */
	public static void Order_Back_Progress(Context mContext,
			String return_type, String return_info_id, String order_no,
			Response.Listener listener,
			Response.ErrorListener errorListener) {
		// Three identifiers go up as given: return_type, return_info_id and order_no. The reply
		// type is Order_Back_ProgressBean.
		Map<String, String> params = new HashMap<>();
		params.put("c", "orders");
		params.put("a", "show_return_status");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("return_type", return_type);
		params.put("return_info_id", return_info_id);
		params.put("order_no", order_no);
		GsonRequest<Order_Back_ProgressBean> request = new GsonRequest<>(
				AppData.WEB_ROOT, listener, errorListener,
				Order_Back_ProgressBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 售后撤销商品退款
	 * 
	 * @param mContext
	 */
	public static void Order_Refund_Goods_Cancel(Context mContext,
			String return_info_id, String order_no,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// The return is identified by return_info_id and order_no together, so both must match the
		// same return for the cancel to apply.
		Map<String, String> params = new HashMap<>();
		params.put("c", "orders");
		params.put("a", "cancel_refund");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("return_info_id", return_info_id);
		params.put("order_no", order_no);
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, BaseBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 退货物流填写
	 * 
	 * @param mContext
	 */
	public static void Order_Back_Logistics(Context mContext,
			String return_info_id, String order_no, String logistics_no,
			String logistics_com, File img_logistics, String logistics_money,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// A single File goes up as the part named img_logistics, while the tracking number,
		// company and logistics_money travel as text fields. As in RealName, errorListener comes
		// before listener in the MultipartRequest constructor.
		Map<String, String> params = new HashMap<>();
		params.put("c", "orders");
		params.put("a", "update_refund");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("logistics_no", logistics_no);
		params.put("logistics_com", logistics_com);
		params.put("return_info_id", return_info_id);
		params.put("order_no", order_no);
		params.put("logistics_money", logistics_money);
		MultipartRequest request = new MultipartRequest(AppData.WEB_ROOT,
				errorListener, listener, "img_logistics", img_logistics, params);
		prepareRequest(mContext, request);
	}
	
	/**
	 * 根据订单号检查库存
	 * 
	 * @param mContext
	 */
	public static void checkStockByOrdersn(Context mContext,
			String order_no, Response.Listener listener, Response.ErrorListener errorListener) {
		// The order_no argument is sent under the key order_sn, and c is "order" here while the
		// refund calls around it use "orders". Both literals appear across this class, and each
		// method keeps its own.
		Map<String, String> params = new HashMap<>();
		params.put("c", "order");
		params.put("a", "check_stock_by_order_sn");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("order_sn", order_no);
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, BaseBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 申请售后(商品退款、退款退货、维修换货)
	 * 
	 * @param mContext
	 */
	public static void Order_Refund_Goods(Context mContext, String order_sn,
			String refund_reason, String description, String goods_list,
			List<File> files, Response.Listener listener,
			Response.ErrorListener errorListener) {
		// The order_sn argument is sent under the key order_no. goods_list is passed through as
		// one string, and all files go under the part name img_url.
		Map<String, String> params = new HashMap<>();
		params.put("c", "orders");
		params.put("a", "account_refund_do");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("order_no", order_sn);
		params.put("refund_reason", refund_reason);
		params.put("description", description);
		params.put("goods_list", goods_list);
		MultipartRequest request = new MultipartRequest(AppData.WEB_ROOT,
				errorListener, listener, "img_url", files, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 退款退货申请
	 * 
	 * @param mContext
	 */
	public static void Order_Refund(Context mContext, String order_sn,
			String refund_reason, String description,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// A text-only counterpart of Order_Refund_Goods using the action account_refunds_do, with
		// no files and no goods_list. The reply is typed as Order_BackBean rather than coming from
		// a MultipartRequest.
		Map<String, String> params = new HashMap<>();
		params.put("c", "orders");
		params.put("a", "account_refunds_do");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("order_no", order_sn);
		params.put("refund_reason", refund_reason);
		params.put("description", description);
		GsonRequest<Order_BackBean> request = new GsonRequest<>(
				AppData.WEB_ROOT, listener, errorListener, Order_BackBean.class,
				params);
		prepareRequest(mContext, request);
	}

	/**
	 * 退款退货列表
	 * 
	 * @param mContext
	 * @param page
	 */
	public static void Return_List(Context mContext, int page,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// status is always the fixed text "0", and only page varies. For example, page 2 sends
		// "2".
		Map<String, String> params = new HashMap<>();
		params.put("c", "orders");
		params.put("a", "return_list");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("status", "0");
		params.put("page", "" + page);
		GsonRequest<Order_Back_ListBean> request = new GsonRequest<>(
				AppData.WEB_ROOT, listener, errorListener,
				Order_Back_ListBean.class, params);
		prepareRequest(mContext, request);
	}
	
	/**
	 * 结算
	 * 
	 * @param mContext
	 */
	public static void JieSuan(Context mContext, String rec_id,int use_bean,String cpns_id,String shipping_name , Response.Listener listener, Response.ErrorListener errorListener) {
		// rec_id, cpns_id and shipping_name are already Strings, so the "" + prefix only turns a
		// null into the text null. use_bean is an int and is always sent, so 0 becomes "0".
		Map<String, String> params = new HashMap<>();
		params.put("c", "myorder");
		params.put("a", "checkout_order_new");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("rec_id", ""+ rec_id);
		params.put("cpns_id", ""+cpns_id);
		params.put("use_bean",""+use_bean);
		params.put("shipping_name",""+shipping_name);
		GsonRequest<Order_JieSuanBean> request = new GsonRequest<>(AppData.WEB_ROOT,listener, errorListener, Order_JieSuanBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 *提交订单
	 * 
	 * @param mContext
	 */
	public static void Order_Submit(Context mContext, String rec_id,
			int shipping_name, int order_pay, String address_id, String cpns_id,
			int use_bean, Response.Listener listener,
			Response.ErrorListener errorListener,ResponceString responceString) {
		// shipping_name and order_pay are ints here, while JieSuan takes shipping_name as a
		// String; both end up as text in the map. address_id and cpns_id are handled as in
		// JieSuan, so a null becomes the text null.
		Map<String, String> params = new HashMap<>();
		params.put("c", "myorder");
		params.put("a", "submit_order_new");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("rec_id", rec_id);
		params.put("order_pay", "" + order_pay);
		params.put("shipping_name", "" + shipping_name);
		params.put("address_id", "" + address_id);
		params.put("use_bean", "" + use_bean);
		params.put("cpns_id", "" + cpns_id);
		// 日志中不输出登录凭证
		Map<String, String> logParams = new HashMap<>(params);
		// The removals act on the copy made just above, so params still carries both credentials
		// to the server while the log line shows every other field.
		logParams.remove("token");
		logParams.remove("ticket");
		Log.i("请求链接", "******************"+logParams);
		// The reply type is String, and the responceString argument goes to a GsonRequest
		// constructor that takes it as an extra last argument. Order_Pay uses the same constructor
		// form with a BaseBean reply.
		GsonRequest<String> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, String.class, params,responceString);
		prepareRequest(mContext, request);
	}

	/**
	 *支付
	 * 
	 * @param mContext
	 */
	public static void Order_Pay(Context mContext, String order_sn,
			int order_pay, Response.Listener listener,
			Response.ErrorListener errorListener,ResponceString rs) {
		// order_pay is an int sent as text, so 1 becomes "1". c is "order" here, not "orders", and
		// the extra rs argument is forwarded to the GsonRequest constructor as in Order_Submit.
		Map<String, String> params = new HashMap<>();
		params.put("c", "order");
		params.put("a", "payment");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("order_sn", order_sn);
		params.put("order_pay", "" + order_pay);
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, BaseBean.class, params,rs);
		prepareRequest(mContext, request);
	}

	/**
	 * 取消订单
	 * 
	 * @param mContext
	 */
	public static void Order_Cancel(Context mContext, String order_sn,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// The order is identified by order_sn alone, together with the credentials. The reply is a
		// plain BaseBean.
		Map<String, String> params = new HashMap<>();
		params.put("c", "order");
		params.put("a", "cancel_order");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("order_sn", order_sn);
		GsonRequest<BaseBean> request = new GsonRequest<>(
				AppData.WEB_ROOT, listener, errorListener, BaseBean.class,
				params);
		prepareRequest(mContext, request);
	}

	/**
	 * 订单列表
	 * 
	 * @param mContext
	 * @param page
	 */
	public static void Order_List(Context mContext, String type, int page,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// The type argument is sent under the key status and passed through as a String, unlike
		// Return_List, where status is the fixed "0".
		Map<String, String> params = new HashMap<>();
		params.put("c", "orders");
		params.put("a", "order_list");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("status", type);
		params.put("page", "" + page);
		GsonRequest<Order_ListBean> request = new GsonRequest<>(
				AppData.WEB_ROOT, listener, errorListener, Order_ListBean.class,
				params);
		prepareRequest(mContext, request);
	}

	/**
	 * 可评价列表
	 * 
	 * @param mContext
	 * @param page
	 */
	public static void Order_Comment_List(Context mContext, int page, int size,
			String order_sn, Response.Listener listener,
			Response.ErrorListener errorListener) {
		// type is the fixed text "1", while page and size come from the caller. For example, page
		// 1 with size 10 sends "1" and "10"; order_sn narrows the list to one order.
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a", "comment_list");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("page", "" + page);
		params.put("size", "" + size);
		params.put("type", "1");
		params.put("order_sn", order_sn);
		GsonRequest<Order_CommentLisBean> request = new GsonRequest<>(
				AppData.WEB_ROOT, listener, errorListener,
				Order_CommentLisBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 评论
	 * 
	 * @param mContext
	 */
	public static void Order_Comment_Add(Context mContext, String goods_id,
			String goods_product_id, int point, String content,
			String order_sn, List<File> files, Response.Listener listener,
			Response.ErrorListener errorListener) {
		// goods_product_id is sent under the key product_id, and point, an int, is sent as text,
		// so 5 becomes "5". All image files go under the part name img_url.
		Map<String, String> params = new HashMap<>();
		params.put("c", "goods");
		params.put("a", "add_goods_comment");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("goods_id", goods_id);
		params.put("product_id", goods_product_id);
		params.put("point", "" + point);
		params.put("content", content);
		params.put("order_sn", order_sn);
		MultipartRequest request = new MultipartRequest(AppData.WEB_ROOT,
				errorListener, listener, "img_url", files, params);
		// prepareRequest sets a policy with these same values again afterwards, so changing only
		// this line has no effect on the timeout or retries.
		request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
		prepareRequest(mContext, request);
	}
	
	
	
	/**
	 * 更新用户头像
	 * 
	 * @param mContext
	 */
	public static void http_user_icon(Context mContext,File file, Response.Listener listener,
			Response.ErrorListener errorListener) {
		// The single file is sent as the part named image, with the credentials as the only text
		// fields.
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a","update_user_face");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		MultipartRequest request = new MultipartRequest(AppData.WEB_ROOT,
				errorListener, listener, "image", file, params);
		// As in Order_Comment_Add, prepareRequest replaces this policy with an identical one, so
		// the timeout has to be changed there.
		request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
		prepareRequest(mContext, request);
	}
	
	
	
	
	
	/**
	 * 更改用户昵称
	 * 
	 * @param mContext
	 */
	public static void updateUserInfo(Context mContext,String nick_name, Response.Listener listener,
			Response.ErrorListener errorListener) {
		// Only nick_name is sent here. The user icon is changed through http_user_icon instead,
		// and the reply is a plain BaseBean.
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a","update_user_info");
		params.put("nick_name",nick_name);
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, BaseBean.class,  params); 
		prepareRequest(mContext, request);
	}

	/**
	 * 订单详情
	 * 
	 * @param mContext
	 */
	public static void Order_Detail(Context mContext, String order_sn,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// The order is identified by order_sn, and the reply is typed as Order_DetailBean. The
		// same key is used by Order_Cancel, Order_Logis and Order_Confirm.
		Map<String, String> params = new HashMap<>();
		params.put("c", "orders");
		params.put("a", "order_detail");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("order_sn", order_sn);
		GsonRequest<Order_DetailBean> request = new GsonRequest<>(
				AppData.WEB_ROOT, listener, errorListener,
				Order_DetailBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 欢迎图片
	 * 
	 * @param mContext
	 */
	public static void welAd(Context mContext,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Sends only the token and no ticket, so the call does not depend on a stored ticket. The
		// reply type is WelAdBean.
		Map<String, String> params = new HashMap<>();
		params.put("c", "yhzindex");
		params.put("a", "welcome_ads");
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		GsonRequest<WelAdBean> request = new GsonRequest<>(
				AppData.WEB_ROOT, listener, errorListener, WelAdBean.class,
				params);
		prepareRequest(mContext, request);
	}
	
	
	/*
	 * 领取优惠券
	 * */
	
	public static void getCoupons(Context mContext, String couponsId, Response.Listener listener, Response.ErrorListener errorListener){
		// couponsId is sent under the key cpns_id, the same key JieSuan and Order_Submit fill. The
		// reply is a plain BaseBean.
		Map<String,String> params = new HashMap<>();
		params.put("c", "goods");
		params.put("a", "user_get_coupons");
		params.put("cpns_id", couponsId);
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, BaseBean.class, params);
		prepareRequest(mContext, request);
	}
	
	/*
	 * 获取商品的可领取优惠券
	 * */
	public static void getCouponsByGoods(Context mContext, String goodsId, Response.Listener listener, Response.ErrorListener errorListener){
		// goodsId is sent under goods_id together with both credentials. The reply is typed as
		// GetCouponsResultbean.
		Map<String,String> params = new HashMap<>();
		params.put("c", "goods");
		params.put("a", "get_coupons_by_goods");
		params.put("goods_id", goodsId);
		
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		GsonRequest<GetCouponsResultbean> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, GetCouponsResultbean.class, params);
		prepareRequest(mContext, request);
	}
	
	/*
	 * 评论的点赞
	 * */
	public static void commentLike(Context mContext, String commentId, Response.Listener listener, Response.ErrorListener errorListener){
		// commentId is sent under comment_id, and the reply is a plain BaseBean.
		Map<String,String> params = new HashMap<>();
		params.put("c", "goods");
		params.put("a", "comment_like");
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("comment_id", commentId);
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, BaseBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 再次购买
	 * 
	 * @param mContext
	 */
	public static void Order_BuyAgain(Context mContext, String order_id,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// The order is identified by order_id rather than the order_sn most other order calls use.
		// The reply type is OrderBuyAgainBean.
		Map<String, String> params = new HashMap<>();
		params.put("c", "orders");
		params.put("a", "buy_again");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("order_id", order_id);
		GsonRequest<OrderBuyAgainBean> request = new GsonRequest<>(
				AppData.WEB_ROOT, listener, errorListener,
				OrderBuyAgainBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 查看物流
	 * 
	 * @param mContext
	 */
	public static void Order_Logis(Context mContext, String order_sn,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// c is "order" here, matching Order_Pay and Order_Cancel. The reply type is
		// Order_LogisBean.
		Map<String, String> params = new HashMap<>();
		params.put("c", "order");
		params.put("a", "logis_info");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("order_sn", order_sn);
		GsonRequest<Order_LogisBean> request = new GsonRequest<>(
				AppData.WEB_ROOT, listener, errorListener, Order_LogisBean.class,
				params);
		prepareRequest(mContext, request);
	}

	/**
	 * 确认收货
	 * 
	 * @param mContext
	 */
	public static void Order_Confirm(Context mContext, String order_sn,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Same map shape as Order_Cancel, but with c "orders" and the action confirm_order. Both
		// read a BaseBean reply.
		Map<String, String> params = new HashMap<>();
		params.put("c", "orders");
		params.put("a", "confirm_order");
		params.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("order_sn", order_sn);
		GsonRequest<BaseBean> request = new GsonRequest<>(
				AppData.WEB_ROOT, listener, errorListener, BaseBean.class,
				params);
		prepareRequest(mContext, request);
	}

	/**
	 * 主页banner条
	 * 
	 * @param mContext
	 */
	public static void Main_Banner(Context mContext,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Puts the values into a query URL instead of a form map. The token default here is null
		// rather than the "" used by the map-based calls, and no ticket is added.
		String url = UrlBuilder.getInstance(mContext).addRoot(AppData.WEB_ROOT)
				.addParam("c", "yhzindex")
				.addParam("a", "top_ads")
				.addParam("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, null)).builder();
		GsonRequest<BannerBean> bannerRequest = new GsonRequest<>(url, listener,
				errorListener, BannerBean.class);
		// Because prepareRequest is skipped, this request gets no Context tag, so cancelling by
		// that Context does not reach it. It also gets no version field and the default retry
		// policy, and an expired token goes out as stored.
		BrinovanApplication.mRequestQueue.add(bannerRequest);
	}

	/**
	 * 主页一级分类
	 * 
	 * @param mContext
	 */
	public static void Main_One_sort(Context mContext,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Follows the same URL-and-direct-queue path as Main_Banner, so the same missing tag and
		// token-check rules apply. The reply is typed as FirstSortBean.
		String sortUrl = UrlBuilder.getInstance(mContext)
				.addRoot(AppData.WEB_ROOT).addParam("c", "yhzindex")
				.addParam("a", "top_catagory")
				.addParam("token",SharedPreferanceUtils.getString(mContext, Constant.TOKEN, null)).builder();
		GsonRequest<FirstSortBean> fsRequest = new GsonRequest<>(
				sortUrl, listener, errorListener, FirstSortBean.class);
		BrinovanApplication.mRequestQueue.add(fsRequest);
	}

	/**
	 * 主页限时购
	 * 
	 * @param mContext
	 */
	public static void Main_LimitSale(Context mContext,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Main_LimitSale and Main_Tomorrow both read LimitBean and differ only in the action
		// value, so one listener type serves both.
		String url = UrlBuilder.getInstance(mContext).addRoot(AppData.WEB_ROOT)
				.addParam("c", "yhzindex")
				.addParam("a", "limit_time_sale")
				.addParam("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, null)).builder();
		GsonRequest<LimitBean> mReq = new GsonRequest<>(url, listener,
				errorListener, LimitBean.class);
		BrinovanApplication.mRequestQueue.add(mReq);
	}

	/**
	 * 主页明日正式出售
	 * 
	 * @param mContext
	 */
	public static void Main_Tomorrow(Context mContext,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Uses the same direct path as Main_LimitSale with the action tomorrow_sale, and skips
		// prepareRequest in the same way.
		String url = UrlBuilder.getInstance(mContext).addRoot(AppData.WEB_ROOT)
				.addParam("c", "yhzindex")
				.addParam("a", "tomorrow_sale")
				.addParam("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, null)).builder();
		GsonRequest<LimitBean> mReq = new GsonRequest<>(url, listener,
				errorListener, LimitBean.class);
		BrinovanApplication.mRequestQueue.add(mReq);
	}

	/**
	 * 主页多条广告条
	 * 
	 * @param mContext
	 */
	public static void Main_Activities(Context mContext,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Uses the action activity on the direct path, while mainAds below reaches activity_list
		// through prepareRequest yet reads the same ActivityBean type.
		String url = UrlBuilder.getInstance(mContext).addRoot(AppData.WEB_ROOT)
				.addParam("c", "yhzindex")
				.addParam("a", "activity")
				.addParam("token",SharedPreferanceUtils.getString(mContext, Constant.TOKEN, null)).builder();
		GsonRequest<ActivityBean> mReq = new GsonRequest<>(url, listener,
				errorListener, ActivityBean.class);
		BrinovanApplication.mRequestQueue.add(mReq);
	}
	
	/*
	 * 首页活动广告类别数据
	 * */
	public static void mainAds(Context mContext, Response.Listener listener, Response.ErrorListener errorListener){
		// Unlike Main_Activities, this call goes through prepareRequest, so it is tagged and
		// token-checked. Only the token, not the ticket, is in the map.
		Map<String,String> params = new HashMap<>();
		params.put("c", "yhzindex");
		params.put("a", "activity_list");
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		GsonRequest<ActivityBean> mReq = new GsonRequest<>(AppData.WEB_ROOT, listener,
				errorListener, ActivityBean.class, params);
		prepareRequest(mContext, mReq);
	}

	/**
	 * 获取消息中心--摘要
	 * 
	 * @param mContext
	 * @param listener
	 * @param errorListener
	 */
	public static void getMessageCenterList(Context mContext,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Sends only the credentials and reads the summary reply as Message_Data.
		Map<String, String> params = new HashMap<>();
		params.put("c", "message_center");
		params.put("a", "message_index");
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		GsonRequest<Message_Data> mReq = new GsonRequest<>(AppData.WEB_ROOT, listener,
				errorListener, Message_Data.class, params);
		prepareRequest(mContext, mReq);
	}

	/**
	 * 获取消息中心列表细节
	 * 
	 * @param mContext
	 * @param pageIndex
	 * @param msgType
	 * @param listener
	 * @param errorListener
	 */
	public static void getMessageCenterSubList(Context mContext, int pageIndex,
			int msgType, Response.Listener listener,
			Response.ErrorListener errorListener) {
		// pageIndex and msgType are sent as page and msg_type text. For example, 2 and 5 give "2"
		// and "5"; the reply is typed as MessageSubData.
		Map<String, String> params = new HashMap<>();
		params.put("c", "message_center");
		params.put("a", "message_list");
		params.put("page", ""+pageIndex);
		params.put("msg_type", ""+msgType);
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		GsonRequest<MessageSubData> mReq = new GsonRequest<>(AppData.WEB_ROOT, listener,
				errorListener, MessageSubData.class, params);
		prepareRequest(mContext, mReq);
	}

	/**
	 * 更新消息数量
	 * 
	 * @param mContext
	 * @param num
	 * @param msgType
	 * @param listener
	 * @param errorListener
	 */
	public static void updateMsgNum(Context mContext, int num,
			int msgType, Response.Listener listener,
			Response.ErrorListener errorListener) {
		// app_type is the fixed text "1" here, unlike the "2" sent by the binding calls. num and
		// msgType are sent as text.
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a", "update_message_num");
		params.put("num", ""+num);
		params.put("app_type", "1");
		params.put("msg_type", ""+msgType);
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		GsonRequest<BaseBean> mReq = new GsonRequest<>(AppData.WEB_ROOT, listener,
				errorListener, BaseBean.class, params);
		prepareRequest(mContext, mReq);
	}

	/**
	 * 获取赚钱数据
	 * 
	 * @param mContext
	 * @param listener
	 * @param errorListener
	 */
	public static void getMyMoneyData(Context mContext,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// c is "share" and only the credentials are sent. The reply type is RecommendGoodsData.
		Map<String, String> params = new HashMap<>();
		params.put("c", "share");
		params.put("a", "share_index");
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		GsonRequest<RecommendGoodsData> mReq = new GsonRequest<>(AppData.WEB_ROOT, listener,
				errorListener, RecommendGoodsData.class, params);
		prepareRequest(mContext, mReq);
	}

	/**
	 * 主页新品推荐,传入url
	 * 
	 * @param mContext
	 */
	public static void Main_NewGoods(Context mContext, String url,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// The caller supplies the whole URL, so every query value, token included, must already be
		// in it. Nothing is added here, and prepareRequest is skipped.
		GsonRequest<NewGoodsBean> mReq = new GsonRequest<>(url, listener,
				errorListener, NewGoodsBean.class);
		BrinovanApplication.mRequestQueue.add(mReq);
	}

	/**
	 * 分类商品列表
	 * 
	 * @param mContext
	 */
	public static void Category_rank(long cat_id, String order, String sort,
			int page, int size, Context mContext,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// cat_id is a long and page and size are ints, each turned into text. For example, cat_id
		// 12, page 1 and size 20 give "12", "1" and "20". The token default is null, as in the
		// other UrlBuilder calls.
		String url = UrlBuilder.getInstance(mContext).addRoot(AppData.WEB_ROOT)
				.addParam("c", "goods")
				.addParam("a", "catagory_goods")
				.addParam("cat_id", "" + cat_id)
				.addParam("page", "" + page)
				.addParam("order", order)
				.addParam("sort", sort)
				.addParam("size", "" + size)
				.addParam("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, null)).builder();
		// The logged string is the complete query URL the request is built with, token value
		// included.
		LogUtils.d("搜索页面的url: " + url);
		GsonRequest<NewGoodsBean> bannerRequest = new GsonRequest<>(url,
				listener, errorListener, NewGoodsBean.class);
		BrinovanApplication.mRequestQueue.add(bannerRequest);
	}

	/**
	 * Delegates to the full overload with an empty actId, so act_id is always present in the map,
	 * as "" when the caller gives none.
	 */
	public static void Search_getgoods(Context mContext, String keyword,
			String sort, String order, int page,
			Response.Listener<NewGoodsBean> listener, Response.ErrorListener errorListener) {
		Search_getgoods(mContext, keyword, sort, order, page, "", listener,
				errorListener);
	}

	/**
	 * 搜索页商品
	 * 
	 * @param mContext
	 */
	public static void Search_getgoods(Context mContext, String keyword,
			String sort, String order, int page, String actId,
			Response.Listener<NewGoodsBean> listener, Response.ErrorListener errorListener) {
		// act_id goes into the map even when empty, so a search made through the short overload
		// still carries the key with an empty value.
		Map<String, String> params = new HashMap<>();
		params.put("c", "search");
		params.put("a", "search_goods");
		params.put("keyword", keyword);
		params.put("sort", sort);
		params.put("order", order);
		params.put("page", "" + page);
		params.put("act_id", actId);
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		GsonRequest<NewGoodsBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, NewGoodsBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/*
	 * 按类型搜索商品列表
	 */
	public static void searchGoodsByType(Context mContext, String keyword,
			String sort, String order, int page,int type,String wms_id,String country_type,
			Response.Listener<NewGoodsBean> listener, Response.ErrorListener errorListener) {
		// Uses the same c and a values as Search_getgoods but sends wms_id, country_type and an
		// int type, rendered as text, instead of act_id.
		Map<String, String> params = new HashMap<>();
		params.put("c", "search");
		params.put("a", "search_goods");
		params.put("keyword", keyword);
		params.put("sort", sort);
		params.put("order", order);
		params.put("wms_id", wms_id);
		params.put("country_type", country_type);
		params.put("page", "" + page);
		
		params.put("type", ""+type);
		
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		
		GsonRequest<NewGoodsBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, NewGoodsBean.class, params);
		// Logs the search and filter values only, leaving the token and ticket out of this line.
		LogUtils.i("wang",  "keyword="+keyword+"&sort="+sort+"&order="+order+"&wms_id="+wms_id+"&page="+page+"&type="+type+"&country_type="+country_type);
		prepareRequest(mContext, request);
	}
	
	
	/*
	 * 获取搜索筛选仓库名称
	 * */
	public static void searchCangku(Context mContext,Response.Listener<CangKuBean> listener, Response.ErrorListener errorListener){
		// Sends only the credentials under c "yhz_home". The reply type is CangKuBean, which holds
		// the list used for the search filters.
		Map<String, String> params = new HashMap<>();
		params.put("c", "yhz_home");
		params.put("a", "get_wms_list");
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		GsonRequest<CangKuBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, CangKuBean.class, params);
		prepareRequest(mContext, request);
	}

	/**
	 * 搜索页热搜标签
	 * 
	 * @param mContext
	 */
	public static void Search_hot(Context mContext,
			Response.Listener<HotSearchBean> listener, Response.ErrorListener errorListener) {
		// Builds a URL like the Main_ methods but passes it through prepareRequest, so it gets the
		// tag, the timeout and the token check. A refreshed token is written only into the params
		// map, so the token already inside this URL stays as built.
		String url = UrlBuilder.getInstance(mContext).addRoot(AppData.WEB_ROOT)
				.addParam("c", "search")
				.addParam("a", "hot_keyword")
				.addParam("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, "")).builder();
		GsonRequest<HotSearchBean> req = new GsonRequest<>(url, listener,
				errorListener, HotSearchBean.class);
		prepareRequest(mContext, req);
	}

	/**
	 * 搜索历史
	 * 
	 * @param mContext
	 */
	public static void Search_history(Context mContext,
			Response.Listener<HotSearchBean> listener, Response.ErrorListener errorListener) {
		// Follows the same URL path as Search_hot with the ticket added. As in Search_hot, a token
		// refresh in prepareRequest does not rewrite the token inside this URL.
		String url = UrlBuilder.getInstance(mContext).addRoot(AppData.WEB_ROOT)
				.addParam("a", "get_keyword")
				.addParam("c", "search")
				.addParam("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""))
				.addParam("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, "")).builder();
		GsonRequest<HotSearchBean> req = new GsonRequest<>(url, listener,
				errorListener, HotSearchBean.class);
		prepareRequest(mContext, req);
	}

	/**
	 * 搜索页面历史搜索标签删除
	 * 
	 * @param mContext
	 */
	public static void Search_delete(Context mContext, Response.Listener listener,
			Response.ErrorListener errorListener) {
		// Uses StringRequest, so listener gets the raw response text. The variable is declared as
		// HashMap rather than Map, which does not change what is sent.
		HashMap<String, String> map = new HashMap<>();
		map.put("c", "search");
		map.put("a", "delete_serarch");
		map.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		map.put("ticket",
				SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		StringRequest req = new StringRequest(AppData.WEB_ROOT, listener,
				errorListener, map);
		prepareRequest(mContext, req);
	}

	/**
	 * 获取商品评论
	 * 
	 * @param mContext
	 */
	public static void Comment_getData(Context mContext, String goods_id,
			int page, int has_img, Response.Listener<CommentBean> listener,
			Response.ErrorListener errorListener) {
		// has_img is an int sent as text, so 1 becomes "1", and page is converted the same way.
		// goods_id is put in the map as given.
		HashMap<String, String> map = new HashMap<>();
		map.put("c", "goods");
		map.put("a", "goods_comment");
		map.put("has_img", "" + has_img);
		map.put("goods_id", goods_id);
		map.put("page", "" + page);
		map.put("token",
				SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		map.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		GsonRequest<CommentBean> req = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, CommentBean.class, map);
		prepareRequest(mContext, req);
	}

	/**
	 * 检查更新
	 * 
	 * @param mContext
	 */
	public static void checkUpdate(Context mContext, String versionCode,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// versionCode goes under the key var, while prepareRequest separately adds versionName
		// under version, so the server receives both values in one map.
		Map<String, String> params = new HashMap<>();
		params.put("c", "before");
		params.put("a", "check_ver");
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("var", versionCode);
		GsonRequest<VersionBean> request = new GsonRequest<>(AppData.WEB_ROOT,
				listener, errorListener, VersionBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	
	/**
	 * 支付测试
	 * 
	 * @param mContext
	 */
	public static void payTest(Context mContext, String mobilePhone,
			int payType, Response.Listener listener,
			Response.ErrorListener errorListener) {
		// Only mobile_phone and pay_type are in the map, with no token or ticket. If the stored
		// token has expired, the refresh in prepareRequest finds no token key and queues the
		// request unchanged.
		Map<String, String> params = new HashMap<>();
		params.put("mobile_phone", mobilePhone);
		params.put("pay_type", ""+payType);
		
		// The host comes from the shop.server system property, falling back to the built-in
		// default when the property is unset, and a fixed path and query are appended.
		// AppData.WEB_ROOT is not used here.
		GsonRequest<PayResultBean> request = new GsonRequest<>(System.getProperty("shop.server", "http://vip.shop.example/") + "mobile_vip_leader.php?mobile=1&act=create_pay_param", listener, errorListener, PayResultBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 购物车选择状态
	 * 
	 * @param mContext
	 */
	public static void cartCheck(Context mContext, String recIds, boolean isCheck,
			Response.Listener listener,
			Response.ErrorListener errorListener) {
		// rec_ids is passed through as given. The boolean becomes text below: true sends is_check
		// "1" and false sends "0".
		Map<String, String> params = new HashMap<>();
		params.put("c", "cart");
		params.put("a", "update_check_status");
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		params.put("rec_ids", recIds);
		if(isCheck){
			params.put("is_check", "1");
		}else{
			params.put("is_check", "0");
		}
		
		GsonRequest<BaseBean> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, BaseBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 首页顶部菜单导航接口
	 * 
	 * @param mContext
	 */
	public static void homeNav(Context mContext, Response.Listener listener, Response.ErrorListener errorListener) {
		// Sends only the credentials under c "yhz_home". The reply type is HomeNavBean.
		Map<String, String> params = new HashMap<>();
		params.put("c", "yhz_home");
		params.put("a", "top_nav");
		
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		
		GsonRequest<HomeNavBean> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, HomeNavBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 首页您可能还喜欢接口
	 * 
	 * @param mContext
	 */
	public static void homeYou(Context mContext, int page, int size, Response.Listener listener, Response.ErrorListener errorListener) {
		// page and size are ints sent as text. For example, page 2 with size 20 sends "2" and
		// "20".
		Map<String, String> params = new HashMap<>();
		params.put("c", "yhz_home");
		params.put("a", "guess_user_like");
		
		params.put("page", ""+page);
		params.put("size", ""+size);
		
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		
		GsonRequest<HomeYoulBean> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, HomeYoulBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 首页数据获取接口
	 * 
	 * @param mContext
	 */
	public static void homeData(Context mContext, Response.Listener listener, Response.ErrorListener errorListener) {
		// Sends only the credentials and reads the reply as HomeBean.
		Map<String, String> params = new HashMap<>();
		params.put("c", "yhz_home");
		params.put("a", "home");
		
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		
		GsonRequest<HomeBean> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, HomeBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 品牌详情
	 * 
	 * @param mContext
	 */
	public static void brandDetail(Context mContext, String brandId, Response.Listener listener, Response.ErrorListener errorListener) {
		// brandId goes under brand_id, and the reply is typed as BrandDetail.
		Map<String, String> params = new HashMap<>();
		params.put("c", "brand");
		params.put("a", "brand_detail");
		
		params.put("brand_id", brandId);
		
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		
		GsonRequest<BrandDetail> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, BrandDetail.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 品牌收藏
	 * 
	 * @param mContext
	 */
	public static void brandCollect(Context mContext, String brandId, Response.Listener listener, Response.ErrorListener errorListener) {
		// brandCollect and brand_collect send identical maps to the same action but read the reply
		// as BrandCollect and Collect_Brand_Bean. Choose the method whose type the listener
		// expects.
		Map<String, String> params = new HashMap<>();
		params.put("c", "brand");
		params.put("a", "brand_collect");
		
		params.put("brand_id", brandId);
		
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		
		GsonRequest<BrandCollect> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, BrandCollect.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 商品收藏
	 * 
	 * @param mContext
	 */
	public static void goods_collect(Context mContext, String goods_id, Response.Listener listener, Response.ErrorListener errorListener) {
		// goods_id is sent with the goods_collect action, and the reply is read with the same
		// BrandCollect type brandCollect uses.
		Map<String, String> params = new HashMap<>();
		params.put("c", "goods");
		params.put("a", "goods_collect");
		
		params.put("goods_id", goods_id);
		
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		
		GsonRequest<BrandCollect> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, BrandCollect.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 商品详情
	 * 
	 * @param mContext
	 */
	public static void goods_detail(Context mContext, String goods_id, Response.Listener<NewGoodsDetailBean> listener, Response.ErrorListener errorListener) {
		// The action value comes from AppData.A_GOODS_DETAIL rather than a literal, so it changes
		// with that constant.
		Map<String, String> params = new HashMap<>();
		params.put("c", "goods");
		params.put("a", AppData.A_GOODS_DETAIL);
		params.put("goods_id", goods_id);
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		GsonRequest<NewGoodsDetailBean> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, NewGoodsDetailBean.class, params);
		prepareRequest(mContext, request);
	}
	
	/**
	 * 今日限时促销列表
	 * 
	 * @param mContext
	 */
	public static void todayPromote(Context mContext, Response.Listener listener, Response.ErrorListener errorListener) {
		// Sends only the token and no ticket. The reply type is FlashSaleBean.
		Map<String, String> params = new HashMap<>();
		params.put("c", "yhz_home");
		params.put("a", "get_today_promote_list");
		
		
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		
		GsonRequest<FlashSaleBean> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, FlashSaleBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 今日限时促销的商品列表
	 * 
	 * @param mContext
	 */
	public static void todayPromoteGoodList(Context mContext, int page, int size, String startTime, Response.Listener listener, Response.ErrorListener errorListener) {
		// startTime is sent as given under start_time, while page and size are sent as text. The
		// reply type is TodayPromoteBean.
		Map<String, String> params = new HashMap<>();
		params.put("c", "yhz_home");
		params.put("a", "get_promote_goods");
		
		params.put("page", ""+page);
		params.put("size", ""+size);
		params.put("start_time", startTime);
		
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		
		GsonRequest<TodayPromoteBean> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, TodayPromoteBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 分类详情
	 * 
	 * @param mContext
	 */
	public static void catDetail(Context mContext, String catId, Response.Listener listener, Response.ErrorListener errorListener) {
		// Sends catId under cat_id with only the token. The reply is typed as HotBean.
		Map<String, String> params = new HashMap<>();
		params.put("c", "catagory");
		params.put("a", "catagory_detail");
		
		params.put("cat_id", catId);
		
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		
		GsonRequest<HotBean> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, HotBean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 我的收藏列表
	 * 
	 * @param mContext
	 */
	public static void collectList(Context mContext, int type, int page, int size, Response.Listener listener, Response.ErrorListener errorListener) {
		// type, page and size are ints sent as text. For example, type 1, page 1 and size 10 send
		// "1", "1" and "10".
		Map<String, String> params = new HashMap<>();
		params.put("c", "user");
		params.put("a", "user_collect_list");
		
		params.put("page", ""+page);
		params.put("size", ""+size);
		params.put("type", ""+type);
		
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		
		GsonRequest<CollectList> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, CollectList.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * 在首页弹出的广告
	 * 
	 * @param mContext
	 */
	public static void homePopAd(Context mContext, Response.Listener listener, Response.ErrorListener errorListener) {
		// Sends only the token under c "yhz_home". The reply type is HomePopAd.
		Map<String, String> params = new HashMap<>();
		params.put("c", "yhz_home");
		params.put("a", "pop_ads");
		
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		
		GsonRequest<HomePopAd> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, HomePopAd.class, params);
		prepareRequest(mContext, request);
	}
	
	
	
	
	/**
	 * 品牌收藏
	 * 
	 * @param mContext
	 */
	public static void brand_collect(Context mContext, String brand_id, Response.Listener listener, Response.ErrorListener errorListener) {
		// Same map as brandCollect, but the reply is typed as Collect_Brand_Bean.
		Map<String, String> params = new HashMap<>();
		params.put("c", "brand");
		params.put("a", "brand_collect");
		
		params.put("brand_id", brand_id);
		
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		
		GsonRequest<Collect_Brand_Bean> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, Collect_Brand_Bean.class, params);
		prepareRequest(mContext, request);
	}
	
	/**
	 * 获取测试商品
	 * 
	 * @param mContext
	 */
	public static void getTestGoods(Context mContext, Response.Listener listener, Response.ErrorListener errorListener) {
		// Sends only the credentials and reads the reply as TestGoodResultbean.
		Map<String, String> params = new HashMap<>();
		params.put("c", "goods");
		params.put("a", "get_test_goods");
		
		params.put("token", SharedPreferanceUtils.getString(mContext, Constant.TOKEN, ""));
		params.put("ticket", SharedPreferanceUtils.getString(mContext, Constant.TICKET, ""));
		
		GsonRequest<TestGoodResultbean> request = new GsonRequest<>(AppData.WEB_ROOT, listener, errorListener, TestGoodResultbean.class, params);
		prepareRequest(mContext, request);
	}
	
	
	/**
	 * Every request built with a params map goes through here before it reaches the shared queue.
	 * It tags the request with the calling Context, adds a version field and forces a 60 second
	 * timeout with no retries. When the stored expiry has passed, it fetches a new token before
	 * queueing. Requests added straight to BrinovanApplication.mRequestQueue skip all four
	 * steps.
	 */
	public static void prepareRequest(final Context context,final Request request) {
		// Using the Context as the tag lets a caller cancel all of its own pending requests by
		// passing that same Context to the queue's cancelAll.
		request.setTag(context);
		// getCurrentVersionInfo returns null when the package lookup fails. The dereference of
		// versionName then throws, and the catch below swallows the exception, so the request
		// still proceeds without a version field.
		try {
			// When getParams gives null, as may happen for a request built only from a URL, no
			// version is added and the request goes on unchanged.
			if(request.getParams()!=null){
				request.getParams().put("version",getCurrentVersionInfo(context).versionName);// 版本号
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This replaces any retry policy the caller set before this call, which is why the
		// policies set in the upload methods have no separate effect.
		request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
		// The expiry is checked at send time, not when the map was filled, so a map built with an
		// old token is corrected in the success callback below.
		if (isTokenOut(context)) {
			Log.i("wang", "token time out");
			// The request reaches the queue only from inside this callback, after the token fetch
			// answers, so nothing is sent while the fetch is running.
			Util.getTokenAndPutToSP(context, new Util.TokenCallback() {
				@Override
				public void onTokenSuc() {
					Log.i("wang", "get token suc");
					// 获取token成功之后，若params中已有token字段则替换为新的token
					try {
						// Three cases follow. If params is non-empty and holds a non-empty token,
						// that token is replaced with the freshly stored one before queueing. If
						// params is non-empty without a token, the request is queued as is. If
						// params is null or empty, the request is also queued as is.
						if (request != null
								&& !Util.isEmpty(request.getParams())) {
							String token = (String) request.getParams().get(
									"token");
							if (TextUtils.isEmpty(token)) {
								BrinovanApplication.mRequestQueue.add(request);
							} else {
								// The new token is read back from preferences because
								// getTokenAndPutToSP has just stored it there. The ticket in the
								// map is not refreshed.
								request.getParams().put(
										"token",
										SharedPreferanceUtils.getString(
												context, Constant.TOKEN, ""));
								BrinovanApplication.mRequestQueue.add(request);
							}
						} else if (request != null) {
							BrinovanApplication.mRequestQueue.add(request);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onTokenError() {
					Log.i("wang", "get token fail");
					// The failure goes straight to the request's error listener with the message
					// get token fail, and the request is never queued.
					request.deliverError(new VolleyError("get token fail"));
				}
			});
		} else {
			// The stored expiry has not passed yet, so the request is queued at once with the
			// token it was built with.
			BrinovanApplication.mRequestQueue.add(request);
		}
	}
	
	//版本号
	public static PackageInfo getCurrentVersionInfo(Context mContext){
        // Looks up this app's own package with flags 0. Any exception is swallowed and null is
        // returned, so each caller has to cope with null, as prepareRequest does through its
        // catch.
        PackageManager pm=mContext.getPackageManager();
        PackageInfo info=null;
        try {
            info=pm.getPackageInfo(mContext.getPackageName(), 0);
        }catch (Exception e){         
        }
        return info;
    }

	/**
	 * The stored expiry is read with -1 as the missing marker, so a device that never stored an
	 * expiry counts as expired and fetches a token before its first request.
	 */
	private static boolean isTokenOut(Context context) {
		boolean isOutTime = false;
		long current = System.currentTimeMillis();
		long spTime = SharedPreferanceUtils.getLong(context, Constant.EXPIR_TIME,
				-1L);
		if (spTime == -1L) {
			isOutTime = true;
		} else {
			// 过期时间以秒保存
			if (current > spTime * 1000L) {
				// The stored value is in seconds and is scaled to milliseconds before the
				// comparison. For example, a stored 1,000 means 1,000,000 ms: a current time of
				// 1,000,001 ms is past it, while exactly 1,000,000 ms is not, because the test is
				// strictly greater.
				isOutTime = true;
			}
		}
		return isOutTime;
	}
}
