/*
 * Binds recommended goods to cells: an HTML-styled name, current price, thumbnail, country image,
 * and a row of tags. Each tag is shown or hidden from a field of the item, and a flag field counts
 * as set only when it equals "1".
 */
package com.brinovan.app.homeadapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.adapter.CommonAdapter;
import com.brinovan.app.adapter.ViewHolder;
import com.brinovan.app.bean.main.HomeYoulBean;

public class RecommendYouAdapter extends CommonAdapter<HomeYoulBean.Data> {


    public RecommendYouAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, HomeYoulBean.Data data) {
        TextView goodName=(TextView)helper.getView(R.id.goods_info);
        String name;
        // A virtual name goes before " | " in the default color, and the goods name is wrapped in
        // a font tag.
        if(!TextUtils.isEmpty(data.virtual_name)){
            name=data.virtual_name+" | "+"<font color=\"#000000\">" +data.goods_name;
        }else{
            name="<font color=\"#000000\">" +data.goods_name;
        }
        goodName.setText(Html.fromHtml(name));
        helper.setText(R.id.item_newgoods_now_price, "￥"+data.shop_price);
        helper.setImageByUrl(R.id.goods_pic, data.goods_thumb);
        helper.setImageByUrl(R.id.item_newgoods_flag, data.country_img);
        // Comparing from the literal gives false for a null field instead of throwing. Each tag
        // sets its visibility in both branches, so no earlier state stays on the view.
        if("1".equals(data.zt_sales)){//特惠
            helper.setVisibility(R.id.tag_tehui,View.VISIBLE);
        }else{
            helper.setVisibility(R.id.tag_tehui,View.GONE);
        }
        helper.setText(R.id.tag1,data.wms_name);
        if("1".equals(data.is_promote)){
            helper.setVisibility(R.id.tag2,View.VISIBLE);
        }else{
            helper.setVisibility(R.id.tag2,View.GONE);
        }
        if("1".equals(data.is_app_sales)){
            helper.setVisibility(R.id.tag3,View.VISIBLE);
        }else{
            helper.setVisibility(R.id.tag3,View.GONE);
        }
        if("1".equals(data.free_fee)){
            helper.setVisibility(R.id.tag4,View.VISIBLE);
        }else{
            helper.setVisibility(R.id.tag4,View.GONE);
        }
        if(!TextUtils.isEmpty(data.act_name)){
            helper.setVisibility(R.id.tag_act,View.VISIBLE);
            helper.setText(R.id.tag_act,data.act_name);
        }else{
            // INVISIBLE, unlike the GONE used for the other tags, keeps the activity tag's space
            // in the layout when there is no activity name.
            helper.setVisibility(R.id.tag_act,View.INVISIBLE);
        }

    }
}
