/*
 * Fills each hot-brand cell with the brand name and logo image of one HotBrand entry, with no
 * click handling in this adapter.
 */
package com.brinovan.app.homeadapter;

import android.content.Context;

import com.brinovan.app.R;
import com.brinovan.app.adapter.CommonAdapter;
import com.brinovan.app.adapter.ViewHolder;
import com.brinovan.app.bean.HotBean;

public class HotBrandAdapter extends CommonAdapter<HotBean.Data.HotBrand> {

    public HotBrandAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, HotBean.Data.HotBrand item) {
        helper.setText(R.id.item_brand_name, item.brand_name);
        helper.setImageByUrl(R.id.goods_pic, item.brand_logo);
    }
}
