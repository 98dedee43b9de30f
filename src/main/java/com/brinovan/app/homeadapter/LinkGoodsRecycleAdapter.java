/*
 * Binds a product's linked goods to RecyclerView rows with name, price and thumbnail, and puts a
 * colored virtual name before the goods name when one exists.
 */
package com.brinovan.app.homeadapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.bean.goodsdetail.NewGoodsDetailBean;
import com.brinovan.app.quickrecycleadapter.BaseRecyclerAdapter;
import com.brinovan.app.quickrecycleadapter.BaseRecyclerHolder;

import java.util.List;

public class LinkGoodsRecycleAdapter extends BaseRecyclerAdapter<NewGoodsDetailBean.DataBean.GoodsBean.LinkGoods> {


    public LinkGoodsRecycleAdapter(Context context, List<NewGoodsDetailBean.DataBean.GoodsBean.LinkGoods> list, int layoutID) {
        super(context, list, layoutID);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, NewGoodsDetailBean.DataBean.GoodsBean.LinkGoods item, int position) {
        // The plain name is set first; the branch below either sets it again or overwrites it with
        // styled HTML.
        holder.setText(R.id.good_desc, item.goods_name);
        holder.setText(R.id.new_price, "￥" + item.shop_price);
        holder.setImageByUrl(R.id.goods_pic, item.goods_thumb);
        TextView goodName = (TextView) holder.getView(R.id.good_desc);
        String virtual_name = item.virtual_name;
        // TextUtils.isEmpty is true for null as well as an empty string, so either case leaves the
        // plain goods name.
        if (TextUtils.isEmpty(virtual_name)) {
            holder.setText(R.id.good_desc, item.goods_name);
        } else {
            // Example: virtual name "A" and goods name "B" render as a colored "A" followed by " |
            // B" in the default color.
            goodName.setText(Html.fromHtml("<font color=\"#fe5400\">" + virtual_name + "</font> | " + item.goods_name));
        }
    }

}
