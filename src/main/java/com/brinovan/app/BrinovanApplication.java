/*
 * Sets up process-wide services when the app starts and keeps them in static fields for other
 * classes: Glide's request manager, a Universal Image Loader with memory and disk caching, a
 * Volley request queue, the window manager, and the push and analytics SDKs. onCreate also starts
 * a repeating job that calls Util.getTokenAndPutToSP every 90 minutes, passing control back and
 * forth with handler. The class keeps a list of activities that finishAll and AppExit close, and
 * it updates the launcher icon badge.
 */
package com.brinovan.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import cc.dagger.photopicker.PhotoPicker;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.brinovan.app.badge.BadgeUtil;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.photopicker.UILImageLoader;
import com.brinovan.app.utils.Util;
import com.brinovan.app.volleyutil.VolleyUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BrinovanApplication extends Application {

    /**
     * Assigned in onCreate, so getsInstance returns null before that.
     */
    public static BrinovanApplication _instance;
    public static RequestQueue mRequestQueue;
    /**
     * This instance exists from class load but can be used only after init runs in onCreate.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    public static RequestManager requestManager;
    public static android.view.WindowManager mWm;
    private LinkedList<Activity> mActivities = new LinkedList<Activity>();
    /**
     * options shows the small default image as stub, empty-URI and failure placeholder;
     * defaultOptions has no placeholders and becomes the loader-wide default.
     */
    public static DisplayImageOptions options;
    public static DisplayImageOptions defaultOptions;

    public static BrinovanApplication getsInstance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
        requestManager = Glide.with(this);
        // 配置OPTION
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_img_small)
                .showImageForEmptyUri(R.drawable.default_img_small).showImageOnFail(R.drawable.default_img_small).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true).build();
        // The local defaultOptions shadows the static field, so this line stores the placeholder
        // set in options, and the static field is built separately below.
        this.options = defaultOptions;
        BrinovanApplication.defaultOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisk(true).build();

        File cacheDir = StorageUtils.getOwnCacheDirectory(this,
                BrinovanApplication.this.getPackageName() + File.separator
                        + "cache/images");

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);

        config.threadPriority(Thread.NORM_PRIORITY - 1);// 设置优先级

        config.defaultDisplayImageOptions(BrinovanApplication.defaultOptions);

        config.denyCacheImageMultipleSizesInMemory();////移除同一个url缓存到内存中的不同size的图片

        config.memoryCache(new WeakMemoryCache());//缓存策略

        config.memoryCacheExtraOptions(480, 800);//设定缩略图的尺寸

        // LIFO serves the most recent request first, so images for rows just scrolled into view
        // load before older ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO); // 线程策略
        try {
            // 50 * 1024 * 1024 is 52,428,800 bytes. On IOException the trace is printed and
            // building goes on without this disk cache.
            config.diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // init must run before any image is displayed through imageLoader.
        ImageLoaderConfiguration mconfig = config.build();// 配置文件应用到Imageloader实例中
        // Initialize ImageLoader with configuration.
        imageLoader.init(mconfig);

        mRequestQueue = VolleyUtils.getInstance(this).getmRequestQueue();


        // 每90分钟刷新一次token
        handler.postDelayed(new Runnable() {
            public void run() {
                // 1000*60*60 + 1000*60*30 = 5,400,000 ms, so the first refresh comes 90 minutes
                // after start, not at launch; the empty message then makes handler schedule the
                // next one.
                Util.getTokenAndPutToSP(getBaseContext());
                handler.sendEmptyMessage(0);
            }
        }, 1000 * 60 * 60 + 1000 * 60 * 30);


        mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        MobclickAgent.setCatchUncaughtExceptions(true);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        setStyleCustom();


        PhotoPicker.init(new UILImageLoader(), null);
    }

    /**
     * Builds a notification layout with its icon, title and text views and registers it as builder
     * 2, so pushes that ask for style 2 use it.
     */
    private void setStyleCustom() {
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this, R.layout.customer_notitfication_layout, R.id.icon, R.id.title, R.id.text);
        builder.layoutIconDrawable = R.drawable.logo_push;
        builder.developerArg0 = "developerArg2";
        JPushInterface.setPushNotificationBuilder(2, builder);
    }

    /**
     * Field initializers run before onCreate, so handler exists when onCreate posts to it. It is
     * created with no Looper argument, so it binds to the looper of the thread constructing the
     * Application. Each message it receives schedules one more 90-minute refresh, and that refresh
     * sends the next message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler.postDelayed(new Runnable() {
                public void run() {
                    Util.getTokenAndPutToSP(getBaseContext());
                    handler.sendEmptyMessage(0);
                }
            }, 1000 * 60 * 60 + 1000 * 60 * 30);
        }
    };


    /**
     * Finish All Activitys
     */
    public void finishAll() {
        for (Activity activity : mActivities) {
            activity.finish();
        }
        // Clearing the list drops the finished activities, so a later call does not finish them
        // again.
        mActivities.clear();
    }

    /**
     * Add activity for List
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * Finishes all activities and exits the process
     *
     * @param context
     */
    public void AppExit(Context context) {
        try {
            finishAll();
            // exit does not return. If finishing throws, the catch exits with status -1 instead.
            Runtime.getRuntime().exit(0);
        } catch (Exception e) {
            Runtime.getRuntime().exit(-1);
        }
    }

    public void updateLauncherBadge(int num) {
        // A zero count is also reported to the server, as count 0 of type 0, before the badges are
        // set.
        if (num == 0) {
            requestUpdateMsgNum(0, 0);
        }
        // Both badge libraries are tried, and any exception is printed and ignored.
        try {
            BadgeUtil.setBadgeCount(this, num, R.drawable.logo_push);
            ShortcutBadger.applyCount(this, num);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void requestUpdateMsgNum(int num, int msgtype) {
        // Both listeners are empty, so the server's answer and any error are ignored.
        HttpUtils.updateMsgNum(this, num, msgtype, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean baseBean) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
            }
        });
    }

}
