/*
 * Binds recommended package goods to list cells: an HTML-styled name, both prices, remaining
 * count, thumbnail, and a progress bar of remaining stock against total stock.
 */
package com.brinovan.app.homeadapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.adapter.CommonAdapter;
import com.brinovan.app.adapter.ViewHolder;
import com.brinovan.app.bean.main.HomeBean;

public class RecommendPackageAdapter extends CommonAdapter<HomeBean.Data.VirtualGoodsList> {


    public RecommendPackageAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, HomeBean.Data.VirtualGoodsList item) {
        TextView goodName=(TextView)holder.getView(R.id.good_desc);
        String name;
        // With a virtual name the text is "V | " in the default color, followed by the goods name
        // inside a font tag. Without one, only the font-wrapped name is shown.
        if(!TextUtils.isEmpty(item.virtual_name)){
            name=item.virtual_name+" | "+"<font color=\"#000000\">" +item.goods_name;
        }else{
            name="<font color=\"#000000\">" +item.goods_name;
        }
        goodName.setText(Html.fromHtml(name));
        holder.setText(R.id.new_price, "￥" + item.shop_price);
        holder.setText(R.id.old_price, "￥" + item.market_price);
        holder.setText(R.id.good_num,"剩余"+item.surpuls_num+"件");
        TextView marketprice = (TextView) holder.getView(R.id.old_price);
        marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
        holder.setImageByUrl(R.id.goods_pic, item.goods_thumb);
        ProgressBar pb=(ProgressBar)holder.getView(R.id.progressBar);

        Log.i("dev","推荐礼包共"+item.num+"件，剩余"+item.surpuls_num);
        // A zero total would throw ArithmeticException in the division. The guard writes 1 back
        // into the item itself, so the bean keeps that value afterwards.
        if(item.num==0){
            item.num=1;
        }
        // Example: 3 left of 12 gives 300/12 = 25 percent.
        pb.setProgress(item.surpuls_num*100/item.num);
    }

}
