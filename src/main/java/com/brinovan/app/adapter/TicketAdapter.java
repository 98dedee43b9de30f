/*
 * Lists the coupons available at checkout with a check box on each, allowing at most one to be
 * chosen. A tap clears every coupon's isCheck flag, sets the tapped one from its box, redraws all
 * rows, and then tells the OnSelectListener whether any coupon is now selected. getSelectCoupons
 * finds the chosen coupon by scanning the same flags.
 */
package com.brinovan.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.bean.order.Order_JieSuanBean;

public class TicketAdapter extends CommonAdapter<Order_JieSuanBean.Coupons> {
    private OnSelectListener onSelectListener;

    public OnSelectListener getOnSelectListener() {
        return onSelectListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public TicketAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder holder, final Order_JieSuanBean.Coupons item) {
        TextView use=(TextView) holder.getView(R.id.use);
        RelativeLayout bgYhq = (RelativeLayout) holder.getView(R.id.bg_yhq);

        holder.setText(R.id.item_ticket_tv_money, "￥"+item.getCou_price());
        holder.setText(R.id.item_ticket_tv_title, item.getCou_title());
        holder.setText(R.id.start_time, item.getStart_time());
        holder.setText(R.id.end_time, item.getEnd_time());

        // Every row gets the same usable look: the use layout is hidden, the usable background is
        // shown, and the check box is visible.
        holder.setVisibility(R.id.use_layout,View.GONE);
        bgYhq.setBackgroundResource(R.drawable.bg_yhq_use);
        use.setTextColor(Color.parseColor("#fe5400"));
        final CheckBox checkBox=holder.getView(R.id.checkbox);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(item.isCheck);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all flags first keeps the choice single. Ticking coupon B while A is
                // ticked leaves only B set, and unticking B leaves none.
                resetSelectStatus();
                if(checkBox.isChecked()){
                    item.isCheck=true;
                }else{
                    item.isCheck=false;
                }

                // Redraws every row so the other check boxes match the flags that were just
                // cleared.
                notifyDataSetChanged();
                if(onSelectListener!=null){
                    // The listener only learns whether a coupon is selected; the caller gets which
                    // one from getSelectCoupons.
                    Order_JieSuanBean.Coupons coupons=getSelectCoupons();
                    onSelectListener.onSelect(coupons!=null);
                }
            }
        });
    }
    public void resetSelectStatus(){
        for(Order_JieSuanBean.Coupons coupons:getList()){
            coupons.isCheck=false;
        }
    }
    /**
     * Returns the first coupon with isCheck set, or null when none is set.
     */
    public Order_JieSuanBean.Coupons getSelectCoupons() {
        Order_JieSuanBean.Coupons coupons = null;
        for(Order_JieSuanBean.Coupons couponse :getList()){
            if(couponse.isCheck){
                coupons=couponse;
                break;
            }
        }
        return coupons;
    }

    public interface OnSelectListener{
        void onSelect(boolean hasSelect);
    }
}
