/*
 * Hosts a site page in a WebView with the user's login ticket merged into its URL, and connects
 * that page to native screens, payment and sharing. onCreate rewrites the ticket and records the
 * starting host in siteHost. It then installs a WebViewClient that keeps the current URL in
 * forResultUrl and sends goods, payment and login links to native activities. Page JavaScript
 * calls jsObj, whose pay and share methods act only while forResultUrl's host still equals
 * siteHost. A pay request fetches parameters over HTTP and hands them to mAliPay or mWXPay.
 * payData.return_url is loaded when mHandler sees status 9000 or when onNewIntent gets code 8193.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import cmb.pb.util.CMBKeyboardFunc;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.AliPay;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.SharePopWindow;
import com.brinovan.app.WXPay;
import com.brinovan.app.bean.Data_Share;
import com.brinovan.app.bean.PayResultBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.LogUtils;
import com.brinovan.app.utils.PayResult;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class WebViewActivity extends BaseActivity implements View.OnClickListener,SharePopWindow.ShareListenser {
	
	private WebView mWebView;
	private TextView titleTv;
	private ImageButton webShare;
	private SharePopWindow sharePop;
	/**
	 * Read once in onCreate; onActivityResult reads the stored value again instead of using this
	 * field.
	 */
	String sTicket; // 登录后用户ticket
	private AliPay mAliPay = null;
	private WXPay mWXPay = null;
	/**
	 * Starts as the ticket-merged launch URL and is overwritten with every link that
	 * shouldOverrideUrlLoading sees, so the share button shares the last clicked link.
	 */
	private String url;//分享的地址
	private String shareImageUrl;//分享的图片地址
	private String shareTitle;//分享的标题
	private String outTitle;//传递进来的标题
	/**
	 * Set only when a pay-parameter response arrives; both mHandler and onNewIntent read
	 * return_url from it.
	 */
	private PayResultBean.Data payData;
	
	public static final String KEY_SHARE_IMAGE_URL = "key_share_image_url";
	public static final String KEY_SHARE_TITLE = "key_share_title";
	public static final String KEY_SHOW_SHARE = "key_show_share";
	public static final String KEY_FROM_CMB = "key_from_cmb";
	
	/**
	 * When true, the back key closes the screen at once instead of stepping back through WebView
	 * history.
	 */
	private boolean fromCmb = false; // 是否从掌上生活过来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// mAliPay gets mHandler so that its result can come back as a message on the UI thread.
		mAliPay = new AliPay(this, mHandler);
		mWXPay = new WXPay(this);
		//得到ticket
		sTicket = SharedPreferanceUtils.getString(this, Constant.TICKET, "");
        Log.i("wang", "====sTicket"+sTicket);
        //得到url
		url = getIntent().getStringExtra("url").toString();
		LogUtils.i("wang", "--------"+url);
		
		//判断url中是否包含ticket参数，有的话替换实时的ticket
		if(!url.contains("ticket") && sTicket != null){
			url = url+(url.contains("?") ? "&" : "?")+"ticket="+sTicket;
		}else if(url.contains("ticket") && sTicket != null && !sTicket.equals("")){
			url = url.replaceAll("(http.*)ticket=([^&]*)(.*)", "$1ticket="+sTicket+"$3");
		}else if(!url.contains("ticket=&")&& sTicket == null || sTicket.equals("")){
			url = url.replaceAll("(http.*)ticket=([^&]*)(.*)", "$1ticket=$3");
			LogUtils.i("wang", "拼接后----"+url);
		}
		LogUtils.i("wang", "----"+url);
		// Seeds forResultUrl before the first onPageStarted so that isSitePage and
		// onActivityResult have a URL from the start.
		forResultUrl=url;
		// Later pages count as the site, and may pay or share, only if their host matches this
		// one.
		siteHost = Uri.parse(url).getHost();
		
		//得到传递过来的参数
		shareImageUrl = getIntent().getStringExtra(KEY_SHARE_IMAGE_URL);
		shareTitle = getIntent().getStringExtra(KEY_SHARE_TITLE);
		outTitle = getIntent().getStringExtra("title");
		boolean showShare = getIntent().getBooleanExtra(KEY_SHOW_SHARE, true);
		fromCmb = getIntent().getBooleanExtra(KEY_FROM_CMB, false);
		
		ImageButton shareBtn = (ImageButton)findViewById(R.id.share);
		if (showShare) {
			shareBtn.setVisibility(View.VISIBLE);
		} else {
			shareBtn.setVisibility(View.GONE);
		}
		//设置返回键
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.close_web).setOnClickListener(this);
		//分享键
		webShare = (ImageButton)findViewById(R.id.share);
		webShare.setOnClickListener(this);
		//设置标题
		titleTv = (TextView) findViewById(R.id.title);
		//判断页面是否有标题
		if(!TextUtils.isEmpty(outTitle))
			titleTv.setText(outTitle);
		//显示网页的
		mWebView = (WebView) findViewById(R.id.mWebView);
		WebSettings s = mWebView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setSaveFormData(false);
		s.setSavePassword(false);
		s.setSupportZoom(false);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//设置标识
		s.setUserAgentString(s.getUserAgentString() + ";BrinoVan");
		//js注入接口
		mWebView.addJavascriptInterface(new JavaScriptObj(), "jsObj"); 

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Kept up to date on every navigation because isSitePage and the post-login reload
				// both depend on it.
				forResultUrl = url;
				loading();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("wang", "overrideurlwebview is onPage" + url);
				destroyDialog();
				
				// Sends the inner HTML of the first element with class "header-text" to
				// jsObj.getTitle, which updates the title bar.
				view.loadUrl("javascript:window.jsObj.getTitle(document.getElementsByClassName('header-text')[0].innerHTML);");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Defaults to true, so any branch that does not call super keeps the WebView from
				// loading the URL; a parse exception also leaves it true and nothing is loaded.
				boolean ret = true;
				WebViewActivity.this.url = url;
				Log.i("wang", "overrideurlwebview is " + url);
				CMBKeyboardFunc mKbFunc=new CMBKeyboardFunc(WebViewActivity.this);
				if(url.contains("goods.php")){//跳到商品详情页
					try {
						List<NameValuePair> nameValueList = URLEncodedUtils.parse(new URI(url), "UTF-8");  
						String id="";
						for(NameValuePair nvp :nameValueList){  
						  if("id".equals(nvp.getName())){  
							  id = nvp.getValue();  
						    break;
						  }
						}
						// Without an id query parameter the link is left to the WebView; with one,
						// the native goods screen opens instead of the web page.
						if(TextUtils.isEmpty(id)){
							ret = super.shouldOverrideUrlLoading(view, url);
						}else{
							Intent intent = new Intent();
							intent.setClass(WebViewActivity.this, GoodsDetailActivity.class);
							intent.putExtra(Constant.GOODS_ID, id);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(!TextUtils.isEmpty(url)&&url.contains("mobile_flow.php?mobile=1&act=payment")){//跳到支付方式页面
					try {
						List<NameValuePair> nameValueList = URLEncodedUtils.parse(new URI(url), "UTF-8");  
						String id="";
						for(NameValuePair nvp :nameValueList){  
						  if("order_sn".equals(nvp.getName())){  
							  id = nvp.getValue();  
						    break;
						  }
						}
						// Same pattern as the goods branch: an order_sn parameter sends the user
						// to the native order screen, otherwise the WebView handles the link.
						if(TextUtils.isEmpty(id)){
							ret = super.shouldOverrideUrlLoading(view, url);
						}else{
							Intent intent = new Intent(WebViewActivity.this, OrderCreateSuccessActivity.class);
							intent.putExtra("key_order_sn", id);
							intent.putExtra("key_order_show_top", false);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(url.contains("mobile_user.php?mobile=1&act=login")){ 
					//如果跳转到登录页，则跳转到登录界面请求登录再返回当前页面
					Intent intent=new Intent(WebViewActivity.this,LoginActivity.class);
					// Request code 1; onActivityResult reloads forResultUrl with the ticket that
					// the login screen stored, whatever the result code.
					startActivityForResult(intent, 1);
					LogUtils.i("wang", "forResult"+url);
				}else {
					// The keyboard helper's HandleUrlCall gets a chance at each remaining URL
					// first; only URLs it does not handle reach super.
					if(!mKbFunc.HandleUrlCall(view, url))//不是掌上生活特殊处理直接交给WebView自己处理
					{
						ret = super.shouldOverrideUrlLoading(view, url);
					}
				}
				return ret;
			}

		});
		mWebView.loadUrl(url);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//登录后重新请求页面数据
		String fTicket = SharedPreferanceUtils.getString(this, Constant.TICKET, "");
		if(!forResultUrl.contains("ticket=")) forResultUrl += (forResultUrl.contains("?") ? "&" : "?")+"ticket=";
		if(forResultUrl.contains("ticket=&")&& fTicket != null || !fTicket.equals("")){
			forResultUrl = forResultUrl.replaceAll("(http.*)ticket=([^&]*)(.*)", "$1ticket="+fTicket+"$3");
		}
		mWebView.loadUrl(forResultUrl);
	}
	
	/**
	 * Volatile because the JavaScript bridge thread reads it in isSitePage while WebView callbacks
	 * write it.
	 */
	private volatile String forResultUrl;//用来存储登录后返回的URLL
	private String siteHost;//打开本页时的主机：只有它的页面能调起支付和分享
	
	/**
	 * 请求支付参数
	 * @param payPhone
	 * @param payType
	 */
	private void requestPayParam(String payPhone,final int payType){
		// The success listener does not dismiss the loading dialog; only the error listener does.
		HttpUtils.payTest(this, payPhone, payType, new Response.Listener<PayResultBean>() {

			@Override
			public void onResponse(PayResultBean response) {
				
				Log.i("wang", response.toString());
				
				payData = response.data;
				PayResultBean.Data.Param pp = payData.param;
				
				// payType 1 uses the single alipay_param string; any other value is treated as the
				// second provider and uses the seven split fields.
				if(payType == 1){
					mAliPay.pay(pp.alipay_param);
				}else{
					mWXPay.pay(pp.appid, pp.noncestr, pp.package_tmp, pp.partnerid, pp.prepayid, pp.timestamp, pp.sign);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
				// Only parse errors carry a message that is shown; other failures just close the
				// dialog.
				if(error instanceof ParseError){
					ToastUtil.showText(WebViewActivity.this, ((ParseError)error).errorInfo);
				}
			}
		});
	}
	
	final class JavaScriptObj {
		
		@JavascriptInterface
		public void getTitle(final String title){
			runOnUiThread(new Runnable() {
				public void run() {
					// Falls back from the page heading to the title passed in the intent, then to
					// an empty title.
					if(!TextUtils.isEmpty(title)){
						titleTv.setText(title);
					}
					else if(!TextUtils.isEmpty(outTitle)){
						titleTv.setText(outTitle);
					}
					else{
						titleTv.setText("");
					}
				}
			});
			Log.i("wang", "title is " + title);
		}
		
		@JavascriptInterface
		public void preparePay(String payPhone, int payType){
			// Pay and share calls from pages on a host other than the launch host are ignored.
			if (!isSitePage()) {
				return;
			}
			Log.i("wang", "pay phone is " + payPhone + " payType is " + payType);
			requestPayParam(payPhone, payType);
		}
		
		@JavascriptInterface
		public void shareToPartner(final String shareUrl, final String title, final String content, final String imageUrl){
			if (!isSitePage()) {
				return;
			}
			Log.i("wang", "shareUrl is " + shareUrl + " title is " + title + 
					" content is " + content + " imageUrl is " + imageUrl);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Data_Share data_Share = new Data_Share();
					data_Share.url = shareUrl;
					data_Share.title = title;
					data_Share.img = imageUrl;
					data_Share.text = content;
					data_Share.shareType = 1;
					onShare(data_Share);
				}
			});
			
		}

		private boolean isSitePage() {
			// Checks the host of the page most recently started, not the host of the page that
			// made the call.
			return siteHost != null && siteHost.equals(Uri.parse(forResultUrl).getHost());
		}
	}

	// 支付宝
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only messages with this code are handled; obj must be the result string that
			// PayResult parses.
			case 513: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.showText(mContext, "支付成功");
					// The same code is what onNewIntent checks before it loads return_url.
					setResult(8193);
					mWebView.loadUrl(payData.return_url);
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtil.showText(mContext, "支付结果确认中");

					} else {
						ToastUtil.showText(mContext, "支付失败");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.close_web:
			finish();
			break;
		case R.id.share:// 分享
			Data_Share data_Share = new Data_Share();
			data_Share.url = url.replaceAll("([?&])ticket=[^&]+&?", "$1").replaceAll("[?&]$", "");
			if (data_Share.url.contains("?")) {
				data_Share.url += "&from_share=1";
			} else {
				data_Share.url += "?from_share=1";
			}
			
			// A share title from the intent wins; otherwise the title bar's current text is used,
			// which may have come from the page heading.
			if(!TextUtils.isEmpty(shareTitle)){
				data_Share.title = shareTitle;
			}else{
				data_Share
				.title = titleTv.getText().toString();
			}
			data_Share.img = shareImageUrl;
			// Only group pages get preset share text; all other pages share with empty text.
			if (!TextUtils.isEmpty(url) && url.contains("group.php?")) {
				data_Share
						.text = "我在看【洋货团】，分享给你，快来看看吧!";
			} else {
				data_Share.text = "";
			}
			data_Share.shareType = 1;
			onShare(data_Share);
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onShare(Data_Share dataShare) {
		if (sharePop == null) {
			// Created lazily and reused, so each share only swaps in new data.
			sharePop = new SharePopWindow(this, this);
		}
		sharePop.setData(dataShare);
		// Dims the window while the popup is open; onDismiss restores full opacity.
		backgroundAlpha(0.5f);
		sharePop.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onDismiss() {
		backgroundAlpha(1f);
	}
	
	public void backgroundAlpha(float bgAlpha) {

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;

		getWindow().setAttributes(lp);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (fromCmb && keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Returns false after finishing, so the key event is not reported as consumed.
			return false;
		}
		// Back steps through page history first and closes the screen only when no history is
		// left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// payData.return_url comes from the last pay request, so this only has a target after
		// requestPayParam has received a response.
		if(intent.getIntExtra("code", 0) == 8193){
			mWebView.loadUrl(payData.return_url);
		}
	}

}
