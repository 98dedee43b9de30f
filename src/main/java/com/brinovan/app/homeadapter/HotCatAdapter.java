/*
 * Fills each hot-category cell with the category name and image of one SonList entry, with no
 * click handling in this adapter.
 */
package com.brinovan.app.homeadapter;

import android.content.Context;

import com.brinovan.app.R;
import com.brinovan.app.adapter.CommonAdapter;
import com.brinovan.app.adapter.ViewHolder;
import com.brinovan.app.bean.HotBean;

public class HotCatAdapter extends CommonAdapter<HotBean.Data.SonList> {

    public HotCatAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, HotBean.Data.SonList item) {
        helper.setText(R.id.item_cat_name, item.cat_name);
        helper.setImageByUrl(R.id.goods_pic, item.img_url);
    }
}
