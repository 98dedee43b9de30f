package com.brinovan.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.RRatingBar;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.bean.CommentBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.Util;
import com.brinovan.app.youkas.activity.LoginActivity;

import java.util.List;

/**
 * Binds product reviews: a rounded user avatar, text fields, an image grid, a like control, a star
 * rating and the first merchant reply. Tapping like opens LoginActivity when the stored login flag
 * is false. Otherwise it calls requestCommentLike, which on a result of 1 raises the count on the
 * shared data item and updates the views. Because list rows are recycled, the item is stored as a
 * tag on the like layout, and the network callback only touches the views if that tag still points
 * to the same item.
 */
public class CommentAdapter extends CommonAdapter<CommentBean.Data> {

    /**
     * Built once per adapter and reused for every avatar. The same placeholder covers loading, an
     * empty URL and failure, and the displayer rounds the corners with radius 90.
     */
    private DisplayImageOptions options;

    public CommentAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_center_icon)          // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_center_icon)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_center_icon)       // 设置图片加载或解码过程中发生错误显示的图片
                .imageScaleType(ImageScaleType.EXACTLY)   //缩放
                .bitmapConfig(Bitmap.Config.RGB_565)     // 设置图片的解码类型
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(90))
                .build();
    }

    @Override
    public void convert(final ViewHolder helper, final CommentBean.Data item) {
        helper.setText(R.id.item_comment_tv_usrname, item.user_name);
        helper.setText(R.id.item_comment_tv_time, item.time);
        helper.setText(R.id.item_comment_tv_content, item.content);
        helper.setText(R.id.item_comment_tv_goods, item.goods_name);
        helper.setImageByUrl(R.id.item_comment_iv_ivator, item.picurl, options);
        //评论图片
        final List<CommentBean.Data.CommentImage> commentImageList = item.comment_img;
        GridView gridView = helper.getView(R.id.grid_comment_photo);
        // Each bind that has images gets a new CommentImageAdapter. With no images the grid is
        // hidden, so a recycled row does not show a previous review's photos.
        if (commentImageList == null || commentImageList.size() == 0) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            CommentImageAdapter commentImageAdapter = new CommentImageAdapter(mContext, R.layout.item_comment_photo);
            commentImageAdapter.setList(commentImageList);
            gridView.setAdapter(commentImageAdapter);
        }
        //点赞
        final LinearLayout zanLayout = helper.getView(R.id.zan_layout);
        final ImageView zanImage = helper.getView(R.id.zan_image);
        final TextView zanTv = helper.getView(R.id.zan_tv);
        // This tag, keyed by the layout id, marks which review the recycled row currently shows.
        // requestCommentLike compares against it before updating views.
        zanLayout.setTag(R.id.zan_layout, item);
        // Any is_like value other than the string "0", including null, counts as already liked and
        // disables further taps.
        if ("0".equals(item.is_like)) {
            zanImage.setImageResource(R.drawable.icon_zan_n);
            helper.setText(R.id.zan_tv, "点赞(" + item.like_num + ")");
            zanTv.setSelected(false);
            zanLayout.setEnabled(true);
        } else {
            zanImage.setImageResource(R.drawable.icon_zan_s);
            helper.setText(R.id.zan_tv, "赞(" + item.like_num + ")");
            zanTv.setSelected(true);
            zanLayout.setEnabled(false);
        }
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否已经登陆
                if (!(boolean) SharedPreferanceUtils.getBoolean(mContext, Constant.IS_LOGIN, false)) {
                    Intent login = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(login);
                } else {
                    requestCommentLike(item.comment_id, zanTv, zanImage, zanLayout, item);
                }
            }
        });
        //评论 星级
        RRatingBar ratingBar = helper.getView(R.id.comment_ratingbar);
        // comment_rank must be a numeric string, because Float.parseFloat throws on null or
        // non-numeric text.
        ratingBar.setStar(Float.parseFloat(item.comment_rank));
        //商家回复
        RelativeLayout kefuLayout = helper.getView(R.id.layout_kefu);
        final List<CommentBean.Data.Reply> replyList = item.reply;
        // Only the first reply is shown. With no replies the reply block is hidden.
        if (replyList == null || replyList.size() == 0) {
            kefuLayout.setVisibility(View.GONE);
        } else {
            CommentBean.Data.Reply reply = replyList.get(0);
            kefuLayout.setVisibility(View.VISIBLE);
            helper.setText(R.id.name_kefu, reply.user_name + "  " + reply.time);
            helper.setText(R.id.reply_kefu, reply.content);
        }
    }

    /**
     * 评论点赞
     */
    private void requestCommentLike(String commentId, final TextView zanTv, final ImageView zanImage, final LinearLayout zanLayout, final CommentBean.Data item) {
        // The response arrives asynchronously, and by then the row may have been rebound to a
        // different review.
        HttpUtils.commentLike(mContext, commentId, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                if (response.getResult() == 1) {
                    // A non-numeric like_num counts as 0. For example, "7" becomes "8" and
                    // unreadable text becomes "1".
                    String likeNum = (Util.parseInt(item.like_num, 0) + 1) + "";
                    // The data item is updated even if the row was recycled, so the next bind of
                    // this review shows it as liked.
                    item.is_like = "1";
                    item.like_num = likeNum;
                    // This is a reference comparison. The views belong to whichever review the row
                    // now shows, so they change only if it is still this one.
                    if (zanLayout.getTag(R.id.zan_layout) == item) {
                        zanTv.setSelected(true);
                        zanTv.setText("赞(" + likeNum + ")");
                        zanLayout.setEnabled(false);
                        zanImage.setImageResource(R.drawable.icon_zan_s);
                    }
                } else if (response.getResult() == 0) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
