/*
 * Renders one goods cell of a brand's horizontal list inside RecommendBrandAdapter: name, current
 * price, market price with strike-through, and thumbnail.
 */
package com.brinovan.app.homeadapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.bean.main.HomeBean;
import com.brinovan.app.quickrecycleadapter.BaseRecyclerAdapter;
import com.brinovan.app.quickrecycleadapter.BaseRecyclerHolder;

import java.util.List;

public class RecommendBrandRecycleAdapter extends BaseRecyclerAdapter<HomeBean.Data.BrandList.GoodsList> {


    public RecommendBrandRecycleAdapter(Context context, List<HomeBean.Data.BrandList.GoodsList> list, int layoutID) {
        super(context, list, layoutID);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, HomeBean.Data.BrandList.GoodsList item,
                        int position) {
        // The goods list comes in through the constructor, and each call fills one row from its
        // item alone.
        holder.setText(R.id.good_desc, item.goods_name);
        holder.setText(R.id.new_price, "￥" + item.shop_price);
        holder.setText(R.id.old_price, "￥" + item.market_price);

        TextView marketprice = (TextView) holder.getView(R.id.old_price);
        // setFlags replaces the old price paint's whole flag set with strike-through plus
        // anti-aliasing.
        marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
        holder.setImageByUrl(R.id.goods_pic, item.goods_thumb);
    }
}
