/*
 * Hosts the shop site in a WebView and intercepts its navigations to run native actions: payment
 * orders, social sharing, QQ chat and WeChat sign-in. shouldOverrideUrlLoading sorts each URL with
 * the is* helpers. Payment and WeChat results arrive on worker threads and are posted as messages
 * to mHandler, which runs the follow-up UI on the main thread. Fields such as url, errno,
 * FLAG_LOGIN and openid carry state between the WebView callbacks, the handler and those threads.
 * A guide pager covers the WebView on first launch and is removed once a page finishes loading;
 * the class also checks for updates, exits on a double back press and gives page scripts a bridge
 * that returns the device key.
 */
package com.brinovan.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.brinovan.app.UI.CommonDialog;
import com.brinovan.app.UI.Dialog_Login;
import com.brinovan.app.UI.Dialog_Register_Failure;
import com.brinovan.app.UI.Dialog_Register_Success;
import com.brinovan.app.UI.Guiding_2_Fragment;
import com.brinovan.app.UI.LoadingDialog;
import com.brinovan.app.share.OnekeyShare;
import com.brinovan.app.share.ShareContentCustomizeCallback;
import com.brinovan.app.utils.Util;
import com.brinovan.app.wxapi.WXPayEntryActivity;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BrinovanActivity extends FragmentActivity {
	private static final String TAG = "xx";
	/**
	 * Message code that removes the guide pager. It shares the handler's what space with START_PAY
	 * (1) and codes 17 to 21, so every code must stay distinct.
	 */
	private static final int VIEWPAGER = 3;
	/**
	 * Static, so it outlives this instance. exitBy2Click sets it and a timer clears it.
	 */
	private static Boolean isExit = false;
	private View rootView = null;
	private Fragment G1;
	private List<Fragment> mList = new ArrayList<Fragment>();
	/**
	 * isFirst sets First_start_app on the first launch. First_Load is set just before the first
	 * loadUrl and cleared after onPageStarted shows the loading image once.
	 */
	private boolean First_start_app = false, First_Load = false;
	/**
	 * Extra HTTP headers sent with every loadUrl made here. initWebView adds the single entry.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private WebView mWebView = null;
	private RelativeLayout mErrNet;
	private ImageView mImg_loading;
	private LoadingDialog mLoading;

	private final int START_PAY = 0x01;
	private final int MSG_AUTH_ERROR = 17;
	private final int MSG_AUTH_COMPLETE = 18;
	private final int MSG_AUTH_CANCEL = 19;
	private final int THREAD_WX_SIGN = 20;
	private final int DIALOG_DISMISS = 21;

	private ViewPager mViewPager;

	private JavaScriptInterface JS = new JavaScriptInterface();

	/**
	 * Every message first closes the loading dialog if it is showing, so any result ends the
	 * spinner started by dialog_show. mLoading is created in initWebView, which must run before
	 * any message arrives.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mLoading.isShowing())
				mLoading.dismiss();
			switch (msg.what) {
			case VIEWPAGER:
				if (mViewPager != null) {
					mViewPager.setVisibility(View.GONE);
					mViewPager.removeAllViews();
					mViewPager = null;
				}
				break;
			case START_PAY:
				// 发起微信支付请求
				Intent intent_wx = (Intent) msg.obj;
				// 0x0101 is only a request code. onActivityResult acts on the result codes 8193
				// and 8195 whatever the request code was.
				startActivityForResult(intent_wx, 0x0101);
				break;
			case MSG_AUTH_ERROR:
				// 授权失败
				Toast.makeText(getBaseContext(), "授权失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case MSG_AUTH_COMPLETE:
				// 授权成功
				@SuppressWarnings("unchecked")
				final HashMap<String, Object> res = (HashMap<String, Object>) msg.obj;
				// Kept in a field so the worker thread below can build its query. A result map
				// without "openid" throws on the main thread.
				openid = res.get("openid").toString();
				new Thread() {
					public void run() {
						// 获取签名Cookies
						String url;
						// isWX_SIGN set FLAG_LOGIN when it matched the URL, and that choice picks
						// the login or the register signing endpoint.
						if (FLAG_LOGIN) {
							url = AppData.URL + AppData.WX_SIGN_ + "?openid="
									+ openid;
						} else {
							url = AppData.URL + AppData.WX_SIGN1_ + "?openid="
									+ openid;
						}
						Log.e(TAG, url);
						DefaultHttpClient httpClient = new DefaultHttpClient();
						HttpGet httpGet = new HttpGet(url);
						HttpResponse response;
						try {
							response = httpClient.execute(httpGet);
							if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
								// 对话框需在主线程创建
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Dialog_Login.Builder builder = new Dialog_Login.Builder(
												BrinovanActivity.this);
										builder.setWidth(width
												- getResources()
														.getDimensionPixelOffset(
																R.dimen.dialog_dimen)
												* 2);
										dialog_login = builder.create();
										dialog_login.setContent(R.drawable.icon_warning, "网络请求失败！");
										dialog_login.show();
									}
								});
								// DIALOG_DISMISS with arg1 0 only closes the warning after 2 s; no
								// page is loaded.
								mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS,2000);
								
							} else {
								String json = EntityUtils.toString(
										response.getEntity(), "utf-8");
								List<Cookie> respCookieList = httpClient
										.getCookieStore().getCookies();
								// Copies the cookies from the HttpClient store into the WebView
								// cookie store, so later WebView requests carry the signed
								// session. Session cookies are cleared first, and each cookie is
								// set against the request url with its domain and path.
								CookieSyncManager.createInstance(getBaseContext());
								CookieManager cookieManager = CookieManager.getInstance();
								cookieManager.setAcceptCookie(true);
								cookieManager.removeSessionCookie();
								for (Cookie ck : respCookieList) {
									cookieManager.setCookie(url, ck.getName() + "="
											+ ck.getValue() + ";domain="
											+ ck.getDomain() + ";path="
											+ ck.getPath());
									CookieSyncManager.getInstance().sync();
								}
								// The response body goes back to the main thread as
								// THREAD_WX_SIGN. An IOException is only printed, and the user
								// sees no message.
								Message msg = Message.obtain();
								msg.what = THREAD_WX_SIGN;
								msg.obj = json;
								mHandler.sendMessage(msg);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					};
				}.start();
				break;
			case MSG_AUTH_CANCEL:
				// 授权取消
				Toast.makeText(getBaseContext(), "授权取消", Toast.LENGTH_SHORT)
						.show();
				break;
			case THREAD_WX_SIGN:
				// 变更操作
				String json = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(json);
					// The url field is replaced by the site prefix plus the returned path; the
					// success dialog click and DIALOG_DISMISS with arg1 1 later load it. errno
					// selects the branch: "201" shows the new account name and password, "202"
					// shows the message and navigates after 2 s, "402" shows the failure dialog,
					// and "403" or "404" show an error that closes after 2 s. Any other code shows
					// nothing.
					url = obj.getString("url");
					String content = obj.getString("msg");
					errno = obj.getString("errno");

					url = AppData.URL + url;
					if ("201".equals(errno)) {
						JSONObject data = obj.getJSONObject("data");
						String usr = data.getString("regName");
						String psd = data.getString("pwd");
						
						Dialog_Register_Success.Builder builder = new Dialog_Register_Success.Builder(
								BrinovanActivity.this);
						// Register dialogs subtract one dialog_dimen margin from the screen width;
						// Dialog_Login subtracts two.
						builder.setWidth(width
								- getResources().getDimensionPixelOffset(
										R.dimen.dialog_dimen));
						final Dialog_Register_Success dialog_register_success = builder
								.create();
						dialog_register_success.setMessage(usr, psd);
						dialog_register_success
								.setClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog_register_success.dismiss();
										mWebView.loadUrl(url, map);
									}
								});
						dialog_register_success.show();
					} else if ("202".equals(errno)) {
						Dialog_Login.Builder builde = new Dialog_Login.Builder(
								BrinovanActivity.this);
						builde.setWidth(width
								- getResources().getDimensionPixelOffset(
										R.dimen.dialog_dimen) * 2);
						dialog_login = builde.create();
						dialog_login.setContent(R.drawable.icon_success_,
								content);
						dialog_login.show();
						// arg1 = 1 tells DIALOG_DISMISS to load the stored url after closing the
						// dialog.
						Message m = Message.obtain();
						m.what = DIALOG_DISMISS;
						m.arg1 = 1;
						mHandler.sendMessageDelayed(m,2000);
						
					} else if ("402".equals(errno)) {
						Dialog_Register_Failure.Builder builde = new Dialog_Register_Failure.Builder(
								BrinovanActivity.this);
						builde.setWidth(width
								- getResources().getDimensionPixelOffset(
										R.dimen.dialog_dimen));
						builde.create().show();
					} else if ("402".equals(errno) || "403".equals(errno)
							|| "404".equals(errno)) {
						Dialog_Login.Builder builde = new Dialog_Login.Builder(
								BrinovanActivity.this);
						builde.setWidth(width
								- getResources().getDimensionPixelOffset(
										R.dimen.dialog_dimen) * 2);
						dialog_login = builde.create();
						dialog_login.setContent(R.drawable.icon_error, content);
						dialog_login.show();
						mHandler.sendEmptyMessageDelayed(DIALOG_DISMISS,2000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getBaseContext(), "网络请求失败！", Toast.LENGTH_SHORT)
							.show();
				}

				break;
			case DIALOG_DISMISS:
				// Runs only if a Dialog_Login was ever created. With arg1 1 the WebView then loads
				// the url field with the headers.
				if (dialog_login != null) {
					if (dialog_login.isShowing())
						dialog_login.dismiss();
					if (msg.arg1 == 1) {
						mWebView.loadUrl(url, map);
					}
				}
				break;
			}
		}
	};

	private Dialog_Login dialog_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The WebView callbacks run on this thread after onCreate returns. They therefore see
		// width, JS.APP_KEY and First_start_app even though isFirst runs after loadUrl has been
		// issued.
		super.onCreate(savedInstanceState);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		// The device ANDROID_ID becomes the key that getkey returns to page scripts.
		JS.APP_KEY = Settings.System.getString(getContentResolver(),
                Settings.System.ANDROID_ID);
		Log.e(TAG, JS.APP_KEY);
		setContentView(R.layout.activity_brinovan);
		rootView = findViewById(R.id.root);
		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		checkUpdate();
		
		mErrNet = (RelativeLayout) findViewById(R.id.relative_err_net);
		findViewById(R.id.btn_refresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isNoNet keeps its value until the next intercepted navigation updates
						// it.
						mWebView.reload();
						mErrNet.setVisibility(View.GONE);
					}
				});
		initWebView();
		if (isFirst()) {
			initViewPager();
		}
		
	}

	private void initWebView() {
		map.put("brinovan", "brinovan");
		mWebView = (WebView) findViewById(R.id.webView);
		mImg_loading = (ImageView) findViewById(R.id.img_load);
		mLoading = LoadingDialog.createDialog(this);
		android.webkit.WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Page scripts reach the bridge as the object "YK". Each bridge method first checks the
		// host of the current page.
		mWebView.addJavascriptInterface(JS, "YK");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(getCacheDir().getPath());

		mWebView.requestFocusFromTouch();

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e(TAG, url);
				if (!isNetworkConnected(BrinovanActivity.this)) {
					isNoNet = true;
					mErrNet.setVisibility(View.VISIBLE);
					dialog_dismiss();
				} else {
					isNoNet = false;
					isHomePage(url);
					if (isPay(url)) {
						dialog_show();
						// The whole clicked URL is appended to GET_URL. HttpThread fetches the
						// order and starts payment.
						new HttpThread(AppData.GET_URL + url).start();
					} else if (isShare(url)) {
						parseURL(url);
					} else if (isQQ(url)) {
						// Expects at least two query parameters, the second in the form
						// name=value. That value becomes the uin: for "...?a=1&uin=123", params[1]
						// is "123".
						String[] urls = url.split("[?]");
						String[] args = urls[1].split("[&]");
						String[] params = args[1].split("[=]");
						view.loadUrl("mqqwpa://im/chat?chat_type=wpa&uin="
								+ params[1]
								+ "&version=1&src_type=web&web_src=www.shop.example");
					} else if (isWX_SIGN(url)) {
						parseWXSIGN();
					} else if (!isOverUrl(url)) {
						view.loadUrl(url, map);
					}
				}

				return true; // 使用其他客户端处理
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.e(TAG, "time:" + System.currentTimeMillis());
				// The loading image appears once, on the first start of MAIN, and only when this
				// is not the app's first launch.
				if (url.equals(AppData.MAIN)) {
					if (!First_start_app && First_Load) {
						mImg_loading.setVisibility(View.VISIBLE);
						First_Load = false;
					}
				}
				// The mqqwpa URL loaded by the QQ branch is stopped here and handed to the system
				// as ACTION_VIEW.
				if (url.startsWith("mqqwpa")) {
					view.stopLoading();
					try {
						Intent in = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(in);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getBaseContext(), "该手机未安装QQ！",
								Toast.LENGTH_LONG).show();
					}
				} else {
					// Records the page URL; the bridge's host check reads it from another thread.
					mPageUrl = url;
					super.onPageStarted(view, url, favicon);
				}
				dialog_show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e(TAG, "time:" + System.currentTimeMillis());
				if (mImg_loading.getVisibility() == View.VISIBLE) {
					mImg_loading.setVisibility(View.GONE);
				}
				// First_start_app is never cleared, so this message is sent after each page load;
				// the handler ignores it once mViewPager is null.
				if (First_start_app)
					mHandler.sendEmptyMessageDelayed(VIEWPAGER, 500);
				dialog_dismiss();

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 忽略不支持的协议（-10），其余错误显示断网页面
				if (errorCode != -10) {
					isNoNet = true;
					mErrNet.setVisibility(View.VISIBLE);
				}
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			// H5拉起图片上传的回调
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"),
						1);
			}
		});
		// Set before the first load so that onPageStarted can show the loading image.
		First_Load = true;
		mWebView.loadUrl(AppData.MAIN, map);
	}

	/**
	 * The pager holds one guide fragment, served from mList by the adapter.
	 */
	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		G1 = new Guiding_2_Fragment();
		mList.add(G1);
		FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int i) {
				return mList.get(i);
			}

			@Override
			public int getCount() {
				return mList.size();

			}
		};

		mViewPager.setAdapter(adapter);
	}

	/**
	 * Returns true only on the very first run. A missing IS_FIRST reads as false, so true is
	 * written and First_start_app is set. A stored true means the app has already started once.
	 */
	private boolean isFirst() {
		boolean b = true;
		SharedPreferences options = getSharedPreferences("brinovan",
				Context.MODE_PRIVATE);
		boolean isFirst = options.getBoolean("IS_FIRST", false);
		if (!isFirst) {
			SharedPreferences.Editor editor = options.edit();
			editor.putBoolean("IS_FIRST", true);
			editor.commit();
			First_start_app = true;
		} else {
			First_start_app = false;
			b = false;
		}
		return b;
	}

	/**
	 * False for a null context or when there is no active network; otherwise it reports whether
	 * the active network is available.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	private boolean isOverUrl(String url) {
		if (url.contains("mailto")) {
			return true;
		}
		return false;
	}

	/**
	 * Matches exactly and sets FLAG_LOGIN as a side effect: WX_SIGN means login, WX_SIGN1 means
	 * register.
	 */
	private boolean isWX_SIGN(String url) {
		boolean b = true;
		if (url.equals(AppData.WX_SIGN)) {
			Log.i(TAG, "isWX_SIGN_Login--->true");
			FLAG_LOGIN = true;
		} else if (url.equals(AppData.WX_SIGN1)) {
			Log.i(TAG, "isWX_SIGN_Register--->true");
			FLAG_LOGIN = false;
		} else {
			Log.i(TAG, "isWX_SIGN--->false");
			b = false;
		}
		return b;
	}

	private boolean isQQ(String url) {
		// Prefix test against AppData.QQ; the length check keeps substring in range.
		if (url.length() >= AppData.QQ.length()) {
			String qq = url.substring(0, AppData.QQ.length());
			if (qq.equals(AppData.QQ)) {
				Log.i(TAG, "isQQ--->true");
				return true;
			}
		}
		Log.i(TAG, "isQQ--->false");
		return false;
	}

	/**
	 * Splitting on "/index.php" and joining the pieces removes every occurrence, so
	 * "A/index.php/B" becomes "A/B". The result must start with PAY_URL and be strictly longer, so
	 * a URL equal to PAY_URL is not a payment.
	 */
	private boolean isPay(String url) {
		String str = "";
		String[] strs = url.split("/index.php");
		for (int i = 0; i < strs.length; i++) {
			str += strs[i];
		}
		if (str.length() > AppData.PAY_URL.length()) {
			String pay_url = str.substring(0, AppData.PAY_URL.length());
			if (pay_url.equals(AppData.PAY_URL)) {
				Log.i(TAG, "isPay--->true");
				return true;
			}
		}
		Log.i(TAG, "isPay--->false");
		return false;
	}

	/**
	 * Same removal of "/index.php" as isPay, then a strictly longer prefix match against SHARE.
	 */
	private boolean isShare(String url) {
		String str = "";
		String[] strs = url.split("/index.php");
		for (int i = 0; i < strs.length; i++) {
			str += strs[i];
		}
		if (str.length() > AppData.SHARE.length()) {
			String pay_url = str.substring(0, AppData.SHARE.length());
			if (pay_url.equals(AppData.SHARE)) {
				Log.i(TAG, "isShare--->true");
				return true;
			}
		}
		Log.i(TAG, "isShare--->false");
		return false;
	}

	/**
	 * Exact comparison, after removing "/index.php", with each entry of HOMES. Every call rewrites
	 * HOMEPAGE_FLAG.
	 */
	private boolean isHomePage(String url) {
		String str = "";
		String[] strs = url.split("/index.php");
		for (int i = 0; i < strs.length; i++) {
			str += strs[i];
		}
		for (int i = 0; i < AppData.HOMES.length; i++) {
			if (str.equals(AppData.HOMES[i])) {
				HOMEPAGE_FLAG = true;
				Log.i(TAG, "isHomePage-->true");
				return true;
			}
		}
		Log.i(TAG, "isHomePage-->false");
		HOMEPAGE_FLAG = false;
		return false;
	}

	/**
	 * Fetches the order JSON off the main thread and builds the Intent for WXPayEntryActivity. The
	 * handler starts it on the main thread through START_PAY.
	 */
	private class HttpThread extends Thread {
		String url = null;

		public HttpThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			super.run();
			byte[] bytes = Util.httpGet(url);
			if (bytes != null) {
				// Decoded with the platform default charset.
				String json = new String(bytes);
				Log.i(TAG, json);
				try {
					JSONObject obj = new JSONObject(json);
					Intent intent = new Intent(BrinovanActivity.this,
							WXPayEntryActivity.class);
					intent.putExtra("body", obj.getString("rel_id"));
					intent.putExtra("orderNo", obj.getString("bill_id"));
					String string = obj.getString("money");
					int n = string.indexOf(".");
					if (n != -1) {
						// 最多保留两位小数
						string = string.substring(0, Math.min(n + 3, string.length()));
					}
					intent.putExtra("money", string);
					intent.putExtra("name", obj.getString("ship_name"));
					intent.putExtra("addr", obj.getString("ship_addr"));
					intent.putExtra("tel", obj.getString("ship_mobile"));
					Message msg = Message.obtain();
					msg.what = START_PAY;
					msg.obj = intent;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					onPayOrderFailed();
				}
			} else {
				onPayOrderFailed();
			}
		}

		/**
		 * Both a null body and bad JSON end here. The spinner is closed on the UI thread because
		 * this runs on the worker thread.
		 */
		private void onPayOrderFailed() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog_dismiss();
					Toast.makeText(getBaseContext(), "网络请求失败！",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Without a WeChat client only a toast is shown. Otherwise the spinner starts and
	 * showUser(null) asks for the current user's info; only ACTION_USER_INFOR results are
	 * forwarded to mHandler.
	 */
	private void parseWXSIGN() {
		ShareSDK.initSDK(this);
		final Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		if (!wechat.isClientValid()) {
			Toast.makeText(getBaseContext(), "还没安装微信", Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			dialog_show();
			wechat.setPlatformActionListener(new PlatformActionListener() {
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					if (action == Platform.ACTION_USER_INFOR) {
						Message msg = Message.obtain();
						msg.what = MSG_AUTH_COMPLETE;
						msg.obj = res;
						mHandler.sendMessage(msg);
					}
				}

				public void onError(Platform platform, int action, Throwable t) {
					if (action == Platform.ACTION_USER_INFOR) {
						mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
					}
				}

				public void onCancel(Platform platform, int action) {
					if (action == Platform.ACTION_USER_INFOR) {
						mHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
					}
				}
			});
			wechat.SSOSetting(true);
			wechat.showUser(null);

		}
	}

	private ValueCallback<Uri> mUploadMessage;
	private String openid;
	private boolean FLAG_LOGIN = false;
	private String url;
	private String errno;
	private int width;
	private boolean isNoNet;
	/**
	 * volatile because onPageStarted writes it on the main thread, while the WebView calls bridge
	 * methods on another thread.
	 */
	private volatile String mPageUrl;

	public final class JavaScriptInterface {

		/**
		 * Set in onCreate from ANDROID_ID.
		 */
		public String APP_KEY;

		@JavascriptInterface
		public void removeCookie() {
			if (!isTrustedPage()) {
				return;
			}
			CookieSyncManager.createInstance(BrinovanActivity.this.getBaseContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().sync();
		}
		@JavascriptInterface
		public String getkey() {
			if (!isTrustedPage()) {
				return null;
			}
			return APP_KEY;
		}

		/**
		 * Compares the host of the most recently started page with AppData.URL. Before any page
		 * starts, mPageUrl is null and the answer is false.
		 */
		private boolean isTrustedPage() {
			// AppData.URL是站点的主机名（不带http://）
			String page = mPageUrl;
			return page != null && AppData.URL.equals(Uri.parse(page).getHost());
		}
	}

	/**
	 * Set by isHomePage on each intercepted navigation and by result code 8195.
	 */
	private boolean HOMEPAGE_FLAG = false;

	public void dialog_show() {
		mLoading.show();
		mLoading.startanim();
	}

	public void dialog_dismiss() {
		if (mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()
				&& !HOMEPAGE_FLAG && !isNoNet) {
			if (isHomePage(mWebView.getUrl())) {
				exitBy2Click();
			} else {
				mWebView.goBack();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * The first press sets isExit and schedules a reset after 2 s. A second press in that window
	 * finishes the activity and ends the process.
	 */
	private void exitBy2Click() {
		final Timer tExit;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handled before the request code: 8193 reloads, 8195 loads the home page and marks it as
		// home.
		switch (resultCode) {
		case 8193:
			mWebView.reload();
			break;
		case 8195:
			mWebView.loadUrl("http://www.shop.example/index.php/mobile/index.html", map);
			HOMEPAGE_FLAG = true;
			break;
		default:
			break;
		}
		switch (requestCode) {
		case 1:
			// A null result is still passed to the callback, and a toast says no photo was found.
			Uri result = data == null ? null : data.getData();
			if (result != null) {
				mUploadMessage.onReceiveValue(result);
			} else {
				mUploadMessage.onReceiveValue(null);
				Toast.makeText(this, "没找到照片", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	private void checkUpdate() {
		// When an update exists, the "更新" button starts the download from appBean's URL. The "取消"
		// button only closes the dialog.
		PgyUpdateManager.register(this, new UpdateManagerListener() {

			@Override
			public void onUpdateAvailable(String result) {
				final AppBean appBean = getAppBeanFromString(result);
				CommonDialog.Builder builder = new CommonDialog.Builder(BrinovanActivity.this);
				builder.setTitle("提示");
				builder.setMessage("为避免影响使用，请更新示例商城！");
				
				builder.setNegativeButton("更新",
						new android.content.DialogInterface.OnClickListener() {   
							public void onClick(DialogInterface dialog,
									int which) {
								startDownloadTask(
										BrinovanActivity.this,
										appBean.getDownloadURL());
							}
						});	
				
				builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.create().show();
			}
			
			@Override
			public void onNoUpdateAvailable() {
				
			}
		});
	}
	
	
	
	
	/** 开始分享 */
	private void parseURL(String url) {
		// Splits the query into a local map that shadows the header field, URL-decoding each
		// value. A parameter without "=" maps to "", so "?title=A%20B&pics" gives title "A B" and
		// pics "". With no query, or more than one "?", the map stays empty and every get returns
		// null.
		dialog_show();
		String[] urls = url.split("[?]");
		final Map<String, String> map = new HashMap<String, String>();
		if (urls.length == 2) {
			String[] args = urls[1].split("[&]");
			for (int i = 0; i < args.length; i++) {
				String[] params = args[i].split("[=]");
				if (params.length == 2)
					map.put(params[0], URLDecoder.decode(params[1]));
				else
					map.put(params[0], "");
			}
		}
		{
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			// title标题
			oks.setTitle(map.get("title"));
			// titleUrl是标题的网络链接
			oks.setTitleUrl(map.get("url"));
			// text是分享文本
			oks.setText(map.get("summary") + "\r\n" + map.get("url"));
			// url是分享的链接
			oks.setUrl(map.get("url"));
			// imageUrl是图片的网络地址
			oks.setImageUrl(map.get("pics"));
			// site是分享此内容的网站名称
			oks.setSite(map.get("site"));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl(map.get("url"));
			// 短信分享只发送文本，不带图片
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				@Override
				public void onShare(Platform platform,
						Platform.ShareParams paramsToShare) {
					// Other platforms keep the parameters set above.
					if (ShortMessage.NAME.equals(platform.getName())) {
						paramsToShare.setText(map.get("summary") + "\r\n"
								+ map.get("url"));
						paramsToShare.setImageUrl(null);
					}
				}
			});

			// 启动分享GUI
			oks.show(this);
		}
	}
}
