/*
 * Binds flash-sale goods with the name, current price, struck-through market price, remaining
 * stock, a stock progress bar and a sold-out mask. It also sets the buy button from a session
 * status that all rows share. The status is set from outside with setStatus and applies to every
 * item. convert reads it each time a row is bound, so rows already bound keep the old button text
 * until they are bound again.
 */
package com.brinovan.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.bean.TodayPromoteBean;
import com.brinovan.app.utils.Util;

/**
 * 限时抢购下的分类商品加载适配器
 */
public class FlashSaleAdapter extends CommonAdapter<TodayPromoteBean.Data> {

    /**
     * Expected values are "0" for ended, "1" for selling now and "2" for starting soon. Null or
     * any other value leaves the button's text and background as they were.
     */
    private String status;

    public FlashSaleAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, final TodayPromoteBean.Data item) {
        holder.setText(R.id.good_desc, item.goods_name);
        holder.setText(R.id.new_price, "￥" + item.shop_price);
        holder.setText(R.id.old_price, "￥" + item.market_price);
        holder.setText(R.id.good_num, "剩余" + item.surpuls_num + "件");
        TextView marketprice = holder.getView(R.id.old_price);
        marketprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); //中划线
        holder.setImageByUrl(R.id.goods_pic, item.goods_thumb);
        ProgressBar bar = holder.getView(R.id.progressBar);
        int restNum = Util.parseInt(item.surpuls_num, 0);
        int num = Util.parseInt(item.num, 1);
        Log.i("wang", "限时抢购共" + num + "件，剩余" + restNum);
        // Shows the percentage still left using integer division. For example, 3 left of 8 gives
        // 300 / 8 = 37.
        bar.setProgress(num == 0 ? 0 : restNum * 100 / num);
        if (restNum == 0) {
            holder.setVisibility(R.id.mask, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.mask, View.GONE);
        }
        TextView btnTitle = holder.getView(R.id.buy);
        if ("0".equals(status)) {//已结束
            btnTitle.setText("去看看");
            btnTitle.setBackgroundResource(R.drawable.btn_round_green);
        } else if ("1".equals(status)) {//正在开抢
            btnTitle.setText("立即抢购");
            btnTitle.setBackgroundResource(R.drawable.btn_round_theme);
        } else if ("2".equals(status)) {//即将开场
            btnTitle.setText("去看看");
            btnTitle.setBackgroundResource(R.drawable.btn_round_green);
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
