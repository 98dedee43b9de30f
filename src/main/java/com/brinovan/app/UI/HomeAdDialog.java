/*
 * A full-screen popup that shows one advertisement image loaded through Universal Image Loader.
 * The constructor runs init, which inflates the layout, sets the window properties, builds the
 * image options and wires both click handlers. setPopAd stores the ad and starts loading its image
 * into the same ImageView. Tapping the image reads popAd.data.url, so setPopAd must come before
 * the popup is shown and tapped. The close icon only dismisses, while the image dismisses and then
 * opens WebViewActivity with the ad's url. showAdDialog displays the popup anchored to a given
 * view.
 */
package com.brinovan.app.UI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brinovan.app.R;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.HomePopAd;
import com.brinovan.app.youkas.activity.WebViewActivity;

public class HomeAdDialog extends PopupWindow {

    /**
     * This is used both to inflate the layout and to start the web page activity, so it must be
     * able to start activities.
     */
    private Context context;
    private ImageView adImage;
    private HomePopAd popAd;
    /**
     * Built once in init and reused by every setPopAd call.
     */
    private DisplayImageOptions options;

    /**
     * 构造器
     *
     * @param context
     */
    public HomeAdDialog(Context context) {

        this.context = context;
        this.init();

    }

    public void init() {

        // No parent is given, so the window size comes from the setWidth and setHeight calls below
        // rather than from the layout root.
        View view = LayoutInflater.from(context).inflate(R.layout.ad_dialog_layout, null);
        adImage = (ImageView) view.findViewById(R.id.ad_img);
        ImageView adClose = (ImageView) view.findViewById(R.id.ad_close);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // PopupWindow needs a background drawable set for outside touches and the back key to
        // dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.popwin_anim_style);
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        // The same drawable serves for loading, an empty uri and a failed load, so the image area
        // always shows something. RGB_565 stores 2 bytes per pixel instead of 4, and the corners
        // are rounded with radius 20.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ad_home_pop)
                .showImageForEmptyUri(R.drawable.ad_home_pop)
                .showImageOnFail(R.drawable.ad_home_pop)
                .imageScaleType(ImageScaleType.EXACTLY)

                /* 动画 */
                .displayer(new RoundedBitmapDisplayer(20))
                .bitmapConfig(Bitmap.Config.RGB_565)
                /* 缓存 */
                .cacheInMemory(true)  // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)  // 设置下载的图片是否缓存在SD卡中
                .build();

        adClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
                // The popup is dismissed first, then the url from the ad's data is passed to the
                // activity under the key "url".
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", popAd.data.url);
                context.startActivity(intent);

            }
        });

    }

    public HomePopAd getPopAd() {
        return popAd;
    }

    public void setPopAd(HomePopAd popAd) {
        this.popAd = popAd;
        // The load runs asynchronously, so the placeholder stays in place until the downloaded or
        // cached image arrives.
        BrinovanApplication.imageLoader.displayImage(popAd.data.img, adImage, options);
    }

    public void showAdDialog(View v) {

        // The popup is placed relative to v's lower-left corner rather than centred on the screen.
        this.showAsDropDown(v);

    }

}
