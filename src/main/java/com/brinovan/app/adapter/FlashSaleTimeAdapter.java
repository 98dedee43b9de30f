/*
 * Renders the flash-sale timeline tabs: each session's start time, a state label chosen from its
 * status, and a highlight with an arrow for the entry whose selected field is "1".
 */
package com.brinovan.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinovan.app.R;
import com.brinovan.app.bean.FlashSaleBean;

//限时抢购时间轴
public class FlashSaleTimeAdapter extends CommonAdapter<FlashSaleBean.Data.SaleTime> {

    public FlashSaleTimeAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, FlashSaleBean.Data.SaleTime item) {
        holder.setText(R.id.start_time, item.start_h_m);
        // The status codes match FlashSaleAdapter: "0" ended, "1" selling, "2" upcoming. Any other
        // value leaves the previous label on a recycled view.
        if ("0".equals(item.status)) {
            holder.setText(R.id.start_time_state, "已结束");
        } else if ("1".equals(item.status)) {
            holder.setText(R.id.start_time_state, "正在开抢");
        } else if ("2".equals(item.status)) {
            holder.setText(R.id.start_time_state, "即将开场");
        }
        LinearLayout timeBg = holder.getView(R.id.time_bg);
        ImageView arrow = holder.getView(R.id.arrow);
        // Both branches set both the arrow and the background, so recycled rows never keep a stale
        // highlight.
        if ("1".equals(item.selected)) {
            arrow.setVisibility( View.VISIBLE);
            timeBg.setBackgroundColor(mContext.getResources().getColor(R.color.color_theme));
        } else {
            timeBg.setBackgroundColor(mContext.getResources().getColor(R.color.color33));
            arrow.setVisibility( View.GONE);
        }
    }

}
