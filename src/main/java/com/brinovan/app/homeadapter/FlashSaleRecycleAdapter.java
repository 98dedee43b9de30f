/*
 * Binds flash-sale entries to RecyclerView rows: name, current price, struck-through market price,
 * remaining count, thumbnail, and a progress bar of remaining stock as a percentage of the total.
 */
package com.brinovan.app.homeadapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.bean.main.HomeBean;
import com.brinovan.app.quickrecycleadapter.BaseRecyclerAdapter;
import com.brinovan.app.quickrecycleadapter.BaseRecyclerHolder;
import com.brinovan.app.utils.Util;

import java.util.List;

public class FlashSaleRecycleAdapter extends BaseRecyclerAdapter<HomeBean.Data.PromoteList> {


    public FlashSaleRecycleAdapter(Context context, List<HomeBean.Data.PromoteList> list, int layoutID) {
        super(context, list, layoutID);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, HomeBean.Data.PromoteList item, int position) {
        holder.setText(R.id.good_desc, item.goods_name);
        holder.setText(R.id.new_price, "￥" + item.shop_price);
        holder.setText(R.id.old_price, "￥" + item.market_price);
        holder.setText(R.id.good_num,"剩余"+item.surpuls_num+"件");
        TextView marketprice = (TextView) holder.getView(R.id.old_price);
        // setFlags replaces the paint's whole flag set, so the old price keeps only strike-through
        // and anti-aliasing.
        marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
        holder.setImageByUrl(R.id.goods_pic, item.goods_thumb);
        ProgressBar pb=(ProgressBar)holder.getView(R.id.progressBar);
        int restNum=Util.parseInt(item.surpuls_num,0);
        int num=Util.parseInt(item.num,1);
        Log.i("dev","限时抢购共"+num+"件，剩余"+restNum);
        // A total of 0 would make the division below throw ArithmeticException, so it is raised to
        // 1 first.
        if(num==0){
            num=1;
        }
        // The integer percentage truncates: 5 left of 20 gives 500/20 = 25, and 7 left of 30 gives
        // 700/30 = 23.
        pb.setProgress(restNum*100/num);
    }

}
