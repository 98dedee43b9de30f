/*
 * Binds message-center entries with an image, title, body text and time, loading each image
 * through display options built once in the constructor.
 */
package com.brinovan.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brinovan.app.R;
import com.brinovan.app.bean.message.MessageSubData;

/**
 * 消息系统的适配器
 */
public class MessageSubAdapter extends CommonAdapter<MessageSubData.Data> {

    /**
     * Shared by every row. The same placeholder is used while loading, for an empty URI and on
     * failure. Images are decoded as RGB_565, scaled exactly, shown with corners rounded by 5, and
     * cached in memory and on disk.
     */
    private DisplayImageOptions options;

    public MessageSubAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_img_big)          // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_img_big)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_img_big)       // 设置图片加载或解码过程中发生错误显示的图片
                .imageScaleType(ImageScaleType.EXACTLY)   //缩放
                .bitmapConfig(Bitmap.Config.RGB_565)     // 设置图片的解码类型
                .displayer(new RoundedBitmapDisplayer(5))
                .cacheInMemory()                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc()
                .build();
    }


    @Override
    public void convert(ViewHolder helper, MessageSubData.Data item) {
        // Uses the shared options rather than the defaults, so the placeholder appears wherever an
        // image is missing or fails to load.
        helper.setImageByUrl(R.id.act_msg_center_iv,item.img,options );
        helper.setText(R.id.title_tv, item.title);
        helper.setText(R.id.act_msg_center_content_tv, item.info);
        helper.setText(R.id.time_tv, item.addtime);
    }
}
