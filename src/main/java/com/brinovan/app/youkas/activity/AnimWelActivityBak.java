/*
 * Shows a splash screen and, 1.5 s after creation, either displays a previously cached ad image
 * with a 4-second skip countdown or moves straight on. The same delayed message fires a request
 * for the current ad. That request downloads the ad image and saves its image and link URLs to
 * preferences for later launches. The timer's end, the skip taps, the ad tap and the no-ad case
 * all go through tryToNextAct. It cancels the timer and any fade, sends a first launch to the
 * guide screen and later launches to the main screen, and finishes this activity.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brinovan.app.GuidingActivity;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.WelAdBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.DownloadUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;

/**
 * 欢迎页
 */
public class AnimWelActivityBak extends BaseActivity implements View.OnClickListener {

    /**
     * Length of the 0.4-to-1.0 fade in startAnimAndPreLoadData, in milliseconds; when that fade
     * ends, the activity moves on to the next screen.
     */
    private static final int MIN_ANIM_DURATION = 3000;

    private ImageView animImg;
    private ImageView adBg;
    private AlphaAnimation alphaAnimation;

    /**
     * Shows the running image while loading, for an empty URI and on failure; caches in memory and
     * on disk, scales exactly and uses RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888).
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_running) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.img_running) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.img_running) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .build();
    private FrameLayout adTimeLayout;
    private LinearLayout time_linear;
    private TextView tv;
    /**
     * Four-second skip countdown that ticks each second; created in onCreate but only started when
     * a cached ad is shown.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * Time of the last skip tap in epoch milliseconds; 0 means no tap yet, which isFastClick
     * treats as not fast.
     */
    private long lastClickTime;

    /**
     * Message code posted 1500 ms after creation to decide between showing the cached ad and
     * leaving.
     */
    private static final int SPLACH_FINISH = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animwel);
        BrinovanApplication.getsInstance().updateLauncherBadge(0);
        animImg = (ImageView) findViewById(R.id.bg);
        adBg = (ImageView) findViewById(R.id.ad_bg);
        adTimeLayout = (FrameLayout) findViewById(R.id.ad_time_layout);
        time_linear = (LinearLayout) findViewById(R.id.time_linear);
        time_linear.setOnClickListener(this);
        tv = (TextView) findViewById(R.id.time_tv);
        tv.setOnClickListener(this);
        myCountDownTimer = new MyCountDownTimer(4000, 1000);
        // The countdown label stays hidden until an ad is actually displayed, so the no-ad path
        // never shows it.
        tv.setVisibility(View.GONE);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SPLACH_FINISH:
                        // The request runs asynchronously, so the preference read below normally
                        // sees the ad saved on an earlier launch; this response prepares the ad
                        // for the next one.
                        requestWelAd();
                        String imageUrl = SharedPreferanceUtils.getString(AnimWelActivityBak.this, Constant.AD_IMAGE, "");
                        Log.i("wang", "sp ad imageurl is " + imageUrl);
                        // DownloadUtils.isValidFile decides whether a usable local copy exists for
                        // the saved URL; when it does not, the activity leaves at once.
                        if (DownloadUtils.isValidFile(AnimWelActivityBak.this, imageUrl)) {
                            animImg.setVisibility(View.GONE);
                            adTimeLayout.setVisibility(View.VISIBLE);
                            Log.i("wang", "cache ad imageurl is exists true");
                            BrinovanApplication.imageLoader.displayImage(imageUrl, adBg);
                            // Starting the timer here means onFinish leaves after about 4 s unless
                            // the user taps first.
                            myCountDownTimer.start();
                            tv.setVisibility(View.VISIBLE);
                        } else {
                            tryToNextAct();
                        }
                        break;
                }
            }
        };
        adBg.setOnClickListener(this);

        //跳转
        mHandler.postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     mHandler.sendEmptyMessage(SPLACH_FINISH);
                                 }
                             }
                , 1500);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_bg:
                // Leaving first finishes this activity and starts the next screen; the web page is
                // started after it, so it opens on top of that screen, and returning from it lands
                // there rather than here.
                tryToNextAct();
                String link = SharedPreferanceUtils.getString(AnimWelActivityBak.this, Constant.AD_LINK, "");
                if (!TextUtils.isEmpty(link)) {
                    Intent web = new Intent(getApplicationContext(), WebViewActivity.class);
                    web.putExtra("url", link);
                    startActivity(web);
                }
                break;
            case R.id.time_linear:
            case R.id.time_tv:
                // A tap within 1.5 s of the previous one is ignored, so a double tap cannot start
                // the next screen twice.
                if (!isFastClick()) {
                    tryToNextAct();
                }
                break;
        }
    }

    /**
     * Reports whether this tap came less than 1500 ms after the previous one, and always records
     * the current time. Example: taps at 10000 and 11000 ms are 1000 apart, so the second is fast;
     * a third at 13000 is 2000 after it and is not.
     */
    public boolean isFastClick() {
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        if (lastClickTime != 0 && (currentTime - lastClickTime) < 1500) {//设置最低时间间隔1.5秒
            result = true;
        }
        lastClickTime = currentTime;
        return result;
    }

    /**
     * Fetches the current ad. On result 1 with at least one entry, only the first entry is used:
     * its image is downloaded and its image and link URLs are saved. Any other successful response
     * clears both, as does a ParseError; other errors leave the previous values in place.
     */
    private void requestWelAd() {
        HttpUtils.welAd(this, new Response.Listener<WelAdBean>() {


            @Override
            public void onResponse(final WelAdBean response) {
                destroyDialog();
                Log.e(TAG, response.toString());
                if (response.getResult() == 1 && response.data != null && !response.data.isEmpty()) {
                    final WelAdBean.AdData adData = response.data.get(0);
                    // The download runs on its own thread, off the main thread. Its failures are
                    // only printed, and the URLs below are saved regardless, so isValidFile on the
                    // next launch decides whether the image can be shown.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DownloadUtils.readStream(AnimWelActivityBak.this, adData.img);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    SharedPreferanceUtils.putString(AnimWelActivityBak.this.getBaseContext(), Constant.AD_IMAGE, adData.img);
                    SharedPreferanceUtils.putString(AnimWelActivityBak.this.getBaseContext(), Constant.AD_LINK, adData.url);
                } else {
                    SharedPreferanceUtils.putString(AnimWelActivityBak.this.getBaseContext(), Constant.AD_IMAGE, "");
                    SharedPreferanceUtils.putString(AnimWelActivityBak.this.getBaseContext(), Constant.AD_LINK, "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof ParseError) {
                    SharedPreferanceUtils.putString(AnimWelActivityBak.this.getBaseContext(), Constant.AD_IMAGE, "");
                    SharedPreferanceUtils.putString(AnimWelActivityBak.this.getBaseContext(), Constant.AD_LINK, "");
                }
            }
        });
    }

    /**
     * Fades the splash image from 40% to full opacity over MIN_ANIM_DURATION and leaves when the
     * fade ends.
     */
    private void startAnimAndPreLoadData() {
        alphaAnimation = new AlphaAnimation(0.4f, 1.0f);
        alphaAnimation.setDuration(MIN_ANIM_DURATION);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tryToNextAct();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animImg.startAnimation(alphaAnimation);
    }

    private void tryToNextAct() {
        if (null != alphaAnimation) alphaAnimation.cancel();
        // Cancelling the timer stops its onFinish from calling this method again after a tap has
        // already left.
        myCountDownTimer.cancel();
        Intent intent = null;
        // The first-start flag defaults to true, so a fresh install goes to the guide once; the
        // flag is cleared before starting, so later launches go to MainActivity.
        if (SharedPreferanceUtils.getBoolean(AnimWelActivityBak.this, Constant.IS_FIRST_START, true)) {
            SharedPreferanceUtils.putBoolean(AnimWelActivityBak.this, Constant.IS_FIRST_START, false);
            intent = new Intent(getApplicationContext(), GuidingActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    class MyCountDownTimer extends CountDownTimer {


        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv.setText("0 s  跳过");
            tryToNextAct();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 3999 ms left shows "3 s"; onFinish then sets the
            // final 0 label.
            tv.setText(millisUntilFinished / 1000 + " s  跳过");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onFinish cannot start the next screen after this activity is
        // destroyed.
        myCountDownTimer.cancel();
        super.onDestroy();
    }

}
