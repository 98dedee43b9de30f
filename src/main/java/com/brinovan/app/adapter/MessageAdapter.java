/*
 * Binds push-message categories: the unread count, title, text and time, an avatar icon picked by
 * message type, and an unread badge shown only when the count parses to more than zero.
 */
package com.brinovan.app.adapter;

import android.content.Context;
import android.view.View;

import com.brinovan.app.R;
import com.brinovan.app.bean.message.Message_Data;
import com.brinovan.app.utils.Util;

/**
 * 推送消息的适配器
 */

public class MessageAdapter extends CommonAdapter<Message_Data.Data> {

    public MessageAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);

    }

    @Override
    public void convert(ViewHolder helper, Message_Data.Data item) {
        helper.setText(R.id.unread_msg_number, item.num);
        helper.setText(R.id.messsage_name, item.title);
        helper.setText(R.id.message_content, item.msg);
        helper.setText(R.id.message_time, item.time);
        // Only types 1, 3 and 4 map to icons. Any other type sets none, so a recycled row keeps
        // its previous avatar.
        if (item.msg_type==1){//订单信息
            helper.setImageResource(R.id.message_avatar, R.drawable.icon_order_msg);
        }else if (item.msg_type==3) {//系统信息
            helper.setImageResource(R.id.message_avatar, R.drawable.icon_sys_msg);
        }else if (item.msg_type == 4) {//优卡活动信息
            helper.setImageResource(R.id.message_avatar, R.drawable.icon_activity_msg);
        }
        if (Util.parseInt(item.num, 0) > 0) {
            helper.getView(R.id.unread_msg_number).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            helper.getView(R.id.unread_msg_number).setVisibility(View.INVISIBLE);
        }
    }
}
