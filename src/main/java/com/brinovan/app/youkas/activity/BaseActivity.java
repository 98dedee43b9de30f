/*
 * Base class for the app's activities that adds shared lifecycle work and helpers. Lifecycle hooks
 * report pause and resume to the analytics agent, hide the keyboard on pause, and cancel this
 * activity's queued Volley requests on destroy. onStop and onResume share the static
 * Constant.isActive flag to notice when the whole app leaves and returns to the foreground,
 * clearing the launcher badge on return. Subclasses call loading() and destroyDialog() as a pair
 * around requests, and can open a configured share sheet, show or hide the keyboard, and check the
 * network.
 */
package com.brinovan.app.youkas.activity;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;

import com.ab.activity.AbActivity;
import com.umeng.analytics.MobclickAgent;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.LoadingDialog;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.Data_Share;
import com.brinovan.app.share.OnekeyShare;
import com.brinovan.app.share.ShareContentCustomizeCallback;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends AbActivity {

    protected static final int HTTP_START = 0x111;
    protected static final int HTTP_SUCCESS = 0x112;
    protected static final int HTTP_FAILURE = 0x113;

    protected static final int HTTP_TOKEN_SUCCESS = 0x222;
    protected static final int HTTP_TOKEN_FAILURE = 0x223;

    protected Context mContext;

    private LoadingDialog dialog;

    protected String TAG = "wang";

    public Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isNetworkConnected reads this application context; it is set only here.
        mContext = getApplicationContext();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause pairs with MobclickAgent.onResume in onResume, and the keyboard is
        // hidden so it does not stay open over the next screen.
        MobclickAgent.onPause(this);
        closeKeyWord();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // On Android the next activity resumes before this one stops, so moving between the app's
        // own screens finds the process still in the foreground and leaves the flag true; only
        // leaving the app clears it.
        if (!isAppOnForeground()) {
            Constant.isActive = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A false flag means the app is coming back from the background: the first resume after
        // that resets the launcher badge to 0 and sets the flag, so later resumes skip this.
        if (!Constant.isActive) {
            Constant.isActive = true;
            BrinovanApplication.getsInstance().updateLauncherBadge(0);
        }
    }

    /**
     * One dialog per activity is created lazily and then reused. Nothing is shown once the
     * activity is finishing, and the animation is restarted on each show.
     */
    public void loading() {
        if (!this.isFinishing()) {
            if (dialog == null) {
                dialog = LoadingDialog.createDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.startanim();
            } else if (!dialog.isShowing()) {
                dialog.show();
                dialog.startanim();
            }
        }
    }

    /**
     * Cancels only a showing dialog; any exception while cancelling is printed and swallowed so
     * callers in response listeners go on.
     */
    public void destroyDialog() {
        try {
            if (dialog != null && dialog.isShowing()){
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a one-key share sheet from data. It may write data.url back. The optional platform
     * and listener are applied only when non-null.
     */
    public void share(final Data_Share data, String platform, PlatformActionListener platformActionListener) {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setSilent(false);
        // An empty URL is replaced with the default site address and stored back into data. The
        // title link, text, site URL and the copy-link action below all read this non-empty value.
        if (TextUtils.isEmpty(data.url)){
            data.url = "http://www.shop.example/";
        }
        // title标题
        oks.setTitle(data.title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(data.url);
        // text是分享文本
        oks.setText(data.text + "\r\n" + data.url);
        // url是分享链接
        oks.setUrl(data.url);
        // The remote image URL and the local image path are set independently, so both can be set
        // when both are non-empty.
        if (!StringUtil.isEmpty(data.img)) {
            oks.setImageUrl(data.img);
        }
        if (platform != null) {
            oks.setPlatform(platform);
        }
        if (!StringUtil.isEmpty(data.img_SDCard)) {
            oks.setImagePath(data.img_SDCard);//确保SDcard下面存在此张图片
        }
        // site是分享此内容的网站名称
        oks.setSite("示例商店");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(data.url);
        // Per-platform overrides applied at share time. SMS gets title, text and URL in the body
        // with both image fields cleared, so the message carries text only. Weibo gets the title,
        // a fixed slogan and the URL. Other platforms keep the values set above.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (ShortMessage.NAME.equals(platform.getName())) {
                    paramsToShare.setTitle(data.title);
                    paramsToShare.setText(data.title + "\r\n" + data.text + "\r\n" + data.url);
                    paramsToShare.setImageUrl(null);
                    paramsToShare.setImagePath(null);
                } else if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText(data.title + ",100%正品保证，海关监管、保税区直邮" + "\r\n" + data.url);
                }
            }
        });
        // Adds an extra entry to the share sheet that copies the trimmed share URL to the
        // clipboard and confirms with a toast.
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_copy);
        String label = "复制链接";
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(data.url.trim());
                ToastUtil.showText(BaseActivity.this.getBaseContext(), "复制链接到剪贴板！");
            }
        };
        oks.setCustomerLogo(logo, label, listener);

        if (platformActionListener != null) {
            oks.setCallback(platformActionListener);
        }
        oks.show(this);
    }

    /**
     * 展开软键盘
     *
     * @param editText editText视图
     */
    public void displayKeyword(final View editText) {
        // Focus is requested first. A one-shot Timer then asks the input method to show the
        // keyboard 500 ms later, on the timer's thread. The finally block cancels the timer so its
        // thread ends even if showing the keyboard throws.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                try {
                    InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, 0);
                } finally {
                    timer.cancel();
                }
            }
        }, 500);
    }

    /**
     * 收起键盘
     */
    public void closeKeyWord() {
        // Works on whatever view holds focus. It does nothing when there is no focused view, no
        // input method service or no window token.
        InputMethodManager i = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (i != null && getCurrentFocus() != null) {
            IBinder b = getCurrentFocus().getWindowToken();
            if (b != null) {
                i.hideSoftInputFromWindow(b, InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }
    }

    /** 判断网络连接是否连接 */
    public boolean isNetworkConnected() {
        // Returns whether the active network is available. Whenever the result is false, with no
        // active network or an unavailable one, the network warning toast is shown.
        if (mContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                if (!mNetworkInfo.isAvailable()) {
                    ToastUtil.showText(mContext, mContext.getResources().getString(R.string.warn_net));
                }
                return mNetworkInfo.isAvailable();
            }
        }
        ToastUtil.showText(mContext, mContext.getResources().getString(R.string.warn_net));
        return false;
    }

    /*
    * 获取List的数据
    */
    protected List<String> getMockList() {
        // Returns the fixed strings "line0" through "line4".
        List<String> mockList = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            mockList.add("line" + i);
        }
        return mockList;
    }

    /**
     * 程序是否在前台运行
     *
     * @return 本应用进程在前台时为true
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // True only when a process whose name equals the package name reports
        // IMPORTANCE_FOREGROUND. Processes with any other name do not count, and a null process
        // list gives false.
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

                // The name of the process that this object is associated with.
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every queued request tagged with this activity, so no response listener runs
        // against a destroyed screen.
        BrinovanApplication.mRequestQueue.cancelAll(this);
    }

}
