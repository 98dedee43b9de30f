/*
 * Shows local images in the photo picker through the app's universal-image-loader instance and its
 * shared display options.
 */
package com.brinovan.app.photopicker;

import android.content.Context;
import android.widget.ImageView;

import com.brinovan.app.BrinovanApplication;

import cc.dagger.photopicker.PickerImageLoader;

/**
 * 相册选图用universal-image-loader显示本地图片（按控件大小解码）
 */
public class UILImageLoader implements PickerImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView, int width, int height) {
        BrinovanApplication.imageLoader.displayImage("file://" + path, imageView, BrinovanApplication.options);
    }
}
