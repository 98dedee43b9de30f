/*
 * Shows a web page whose URL comes from the "arg" argument, in a WebView that is configured once
 * when the view is first created. loadData shows the loading dialog and loads the URL, and
 * onPageFinished dismisses the dialog. shouldOverrideUrlLoading intercepts goods links, payment
 * links and login links and opens native screens for them. It then asks kbFunc's HandleUrlCall to
 * handle the URL and otherwise falls back to the default WebViewClient handling.
 */
package com.brinovan.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmb.pb.util.CMBKeyboardFunc;

import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.youkas.activity.LoginActivity;
import com.brinovan.app.youkas.activity.OrderCreateSuccessActivity;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class ItemFragment extends LazyFragment {
    private WebView webView;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("wang", "item fragment on createview");
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // The URL is read only when the view is first built.
            url = getArguments().getString("arg");
            View contextView = inflater.inflate(R.layout.fragment_item, container, false);
            rootView = contextView;
            webView = (WebView) contextView.findViewById(R.id.mWebView);

            WebSettings set = webView.getSettings();

            set.setJavaScriptEnabled(true);
            // A wide viewport together with overview mode fits the page to the screen width. Zoom
            // is turned off, and LOAD_NO_CACHE makes each load come from the network.
            set.setUseWideViewPort(true);
            set.setLoadWithOverviewMode(true);
            set.setSupportZoom(false);
            set.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // The default user agent is kept, and ";BrinoVan" is appended after it.
            set.setUserAgentString(set.getUserAgentString() + ";BrinoVan");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Pairs with loading() in loadData and runs after every finished page.
                    destroyDialog();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.i("wang", "overrideurlitem is " + url);
                    // Starts as true, so any branch that does not set result keeps the WebView
                    // from loading the URL.
                    boolean result = true;
                    CMBKeyboardFunc kbFunc = new CMBKeyboardFunc(mActivity);

                    // Works like the scan handling in HomeFragmentContainer: "goods.php?id=9"
                    // opens GoodsDetailActivity with "9" and returns true. A goods link without an
                    // id goes to the default handling.
                    if (url.contains("goods.php")) {
                        try {
                            List<NameValuePair> params = URLEncodedUtils.parse(new URI(
                                    url), "UTF-8");
                            String id = "";
                            for (NameValuePair param : params) {
                                if ("id".equals(param.getName())) {
                                    id = param.getValue();
                                    break;
                                }
                            }

                            if (TextUtils.isEmpty(id)) {
                                return super.shouldOverrideUrlLoading(view, url);
                            }

                            Intent intent = new Intent();
                            intent.setClass(mActivity, GoodsDetailActivity.class);
                            intent.putExtra(Constant.GOODS_ID, id);
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!TextUtils.isEmpty(url) && url.contains("mobile_flow.php?mobile=1&act=payment")) {

                        try {
                            List<NameValuePair> params = URLEncodedUtils.parse(new URI(
                                    url), "UTF-8");
                            String ordersn = "";
                            for (NameValuePair param : params) {
                                if ("order_sn".equals(param.getName())) {
                                    ordersn = param.getValue();
                                    break;
                                }
                            }

                            if (TextUtils.isEmpty(ordersn)) {
                                return super.shouldOverrideUrlLoading(view, url);
                            }

                            Intent intent = new Intent(mActivity, OrderCreateSuccessActivity.class);
                            intent.putExtra("key_order_sn", ordersn);
                            intent.putExtra("key_order_show_top", false);
                            startActivity(intent);
                            return true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (!TextUtils.isEmpty(url) && url.contains("mobile_user.php?mobile=1&act=login")) {

                        //跳转到当前app的登录界面
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        // Uses request code 1, and result stays true, so the web login page itself
                        // is not loaded.
                        startActivityForResult(intent, 1);

                    } else if (kbFunc.HandleUrlCall(view, url)) {
                        result = true;
                    } else {
                        result = super.shouldOverrideUrlLoading(view, url);
                    }
                    return result;
                }
            });
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        // 在这里实现Fragment数据的缓加载.
        loading();
        // Loads the URL saved in onCreateView, so the view must exist before loadData runs.
        webView.loadUrl(url);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
