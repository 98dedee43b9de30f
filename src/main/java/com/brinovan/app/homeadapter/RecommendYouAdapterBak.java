/*
 * Binds recommended goods with a struck-through market price, country image, a one-character label
 * tag, a promotion tag and an activity-name tag, using the same HomeYoulBean data as
 * RecommendYouAdapter.
 */
package com.brinovan.app.homeadapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.adapter.CommonAdapter;
import com.brinovan.app.adapter.ViewHolder;
import com.brinovan.app.bean.main.HomeYoulBean;

public class RecommendYouAdapterBak extends CommonAdapter<HomeYoulBean.Data> {


    public RecommendYouAdapterBak(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, HomeYoulBean.Data item) {
        TextView goodName=(TextView)helper.getView(R.id.good_desc);
        String name;
        if(!TextUtils.isEmpty(item.virtual_name)){
            // Here the font tag opens before " | ", so only the virtual name keeps the default
            // color.
            name=item.virtual_name+"<font color=\"#000000\"> | " +item.goods_name;
        }else{
            name="<font color=\"#000000\">" +item.goods_name;
        }
        goodName.setText(Html.fromHtml(name));
        helper.setText(R.id.new_price, "￥"+item.shop_price);
        helper.setText(R.id.old_price,"￥"+item.market_price);
        TextView marketprice = (TextView) helper.getView(R.id.old_price);
        marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
        helper.setImageByUrl(R.id.goods_pic, item.goods_thumb);
        helper.setImageByUrl(R.id.country, item.country_img);

        helper.setVisibility(R.id.tag_act,View.VISIBLE);
        // The label tag ends up visible only when is_app_sales is "1" and at least one of is_best,
        // is_hot or is_new is "1". In every other case it is GONE.
        if("1".equals(item.is_app_sales)){
            helper.setVisibility(R.id.tag_act,View.VISIBLE);

        }else{
            helper.setVisibility(R.id.tag_act,View.GONE);
        }
        String text="";
        // The order sets the priority: with is_best "0", is_hot "1" and is_new "1", the label
        // shows the is_hot character.
        if("1".equals(item.is_best)){
            text="精";
        }else if("1".equals(item.is_hot)){
            text="热";
        }else if("1".equals(item.is_new)){
            text="新";
        }else{
            helper.setVisibility(R.id.tag_act,View.GONE);
        }
        // The text is set even when the tag is hidden, and stays blank when none of the three
        // flags is "1".
        helper.setText(R.id.tag_act, text);

        if("1".equals(item.is_promote)){
            helper.setVisibility(R.id.tag1,View.VISIBLE);
        }else{
            helper.setVisibility(R.id.tag1,View.GONE);
        }

        if(!TextUtils.isEmpty(item.act_name)){
            helper.setVisibility(R.id.tag2,View.VISIBLE);
            helper.setText(R.id.tag2,item.act_name);
        }else{
            // INVISIBLE keeps the activity tag's space when there is no activity name.
            helper.setVisibility(R.id.tag2,View.INVISIBLE);
        }

    }
}
