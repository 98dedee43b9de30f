/*
 * Shows review photo thumbnails in a grid. Tapping any thumbnail opens GoodsPicViewPagerActivity
 * with the full-size URLs of every image in the adapter's list.
 */
package com.brinovan.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.bean.CommentBean;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsPicViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentImageAdapter extends CommonAdapter<CommentBean.Data.CommentImage> {

    public CommentImageAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(final ViewHolder helper, CommentBean.Data.CommentImage item) {
        // Grid cells load the thumbnail URL, while the viewer receives img_url.
        helper.setImageByUrl(R.id.photo_image, item.img_thumb_url);
        ImageView photo = helper.getView(R.id.photo_image);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsPicViewPagerActivity.class);
                // Collects img_url from all images in list order, not just the tapped one, and the
                // tapped position is not passed on.
                List<CommentBean.Data.CommentImage> imageList = getList();
                ArrayList<String> urlList = new ArrayList<>();
                for (CommentBean.Data.CommentImage commentImage : imageList) {
                    urlList.add(commentImage.img_url);
                }
                intent.putStringArrayListExtra(Constant.GOODSPIC_URLS, urlList);
                mContext.startActivity(intent);
            }
        });
    }
}
