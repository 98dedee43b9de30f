/*
 * Binds a message row whose layout depends on the message type passed at construction. Type 1
 * shows the order number as the title and the message title as the order status. Other types show
 * the title and hide the status. Type 3 also hides the avatar image, while every other type loads
 * it from the item's image URL.
 */
package com.brinovan.app.adapter;

import android.content.Context;
import android.view.View;

import com.brinovan.app.R;
import com.brinovan.app.bean.message.MessageSubData;

public class WealthMessageAdapter extends CommonAdapter<MessageSubData.Data> {
    private int messageType;
    public WealthMessageAdapter(Context context, int itemLayoutId,int messageType) {
        super(context, itemLayoutId);
        this.messageType=messageType;
    }


    @Override
    public void convert(ViewHolder helper, MessageSubData.Data item) {
        // Status visibility is set in both branches because recycled rows may come from a
        // different layout state.
        if (messageType==1){
            helper.setVisibility(R.id.order_status,View.VISIBLE);
            helper.setText(R.id.wealth_name_title_tv,item.order_sn);
            helper.setText(R.id.order_status,item.title);
        }else{
            helper.setVisibility(R.id.order_status,View.GONE);
            helper.setText(R.id.wealth_name_title_tv,item.title);
        }
        helper.setText(R.id.wealth_content_tv,item.info);
        helper.setText(R.id.time_tv,item.addtime);
        // Hiding the avatar skips loading its URL; any other type shows the avatar again before
        // loading the image.
        if (messageType==3){
            helper.getView(R.id.wealth_avtor_iv).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.wealth_avtor_iv).setVisibility(View.VISIBLE);
            helper.setImageByUrl(R.id.wealth_avtor_iv,item.img);
        }
    }
}
