/*
 * Fills each special-activity cell with the title and image of one Activity entry, with no click
 * handling in this adapter.
 */
package com.brinovan.app.homeadapter;

import android.content.Context;

import com.brinovan.app.R;
import com.brinovan.app.adapter.CommonAdapter;
import com.brinovan.app.adapter.ViewHolder;
import com.brinovan.app.bean.main.HomeBean;

public class RecommendSpecialAdapter extends CommonAdapter<HomeBean.Data.Activity> {

    public RecommendSpecialAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, HomeBean.Data.Activity item) {
        helper.setText(R.id.title, item.title);
        helper.setImageByUrl(R.id.goods_pic, item.img);
    }
}
