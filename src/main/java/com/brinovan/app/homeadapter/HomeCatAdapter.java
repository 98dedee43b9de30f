/*
 * Fills each home category navigation cell with the title and image of one NavList entry, with no
 * click handling in this adapter.
 */
package com.brinovan.app.homeadapter;

import android.content.Context;

import com.brinovan.app.R;
import com.brinovan.app.adapter.CommonAdapter;
import com.brinovan.app.adapter.ViewHolder;
import com.brinovan.app.bean.main.HomeBean;

public class HomeCatAdapter extends CommonAdapter<HomeBean.Data.NavList> {

    public HomeCatAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, HomeBean.Data.NavList item) {
        helper.setText(R.id.cat_name, item.title);
        helper.setImageByUrl(R.id.cat_image, item.img);
    }
}
