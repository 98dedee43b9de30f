/*
 * Renders a favorites list whose layout depends on the type passed at construction, and reports
 * taps on each row's collect button to an optional OnCollectListener. Type 2 shows the title and
 * the ext field as plain text. Any other type, including the default 0 from the two-argument
 * constructor, puts virtual_name in a colored prefix when it is present and shows ext as a yuan
 * price.
 */
package com.brinovan.app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.bean.CollectList;

public class CollectListAdapter extends CommonAdapter<CollectList.Data> {

    private OnCollectListener listener;

    /**
     * Stays zero unless the three-argument constructor is used, which selects the non-article
     * branch in convert.
     */
    private int type;

    public CollectListAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    public CollectListAdapter(Context context, int itemLayoutId, int type) {
        super(context, itemLayoutId);
        this.type = type;
    }

    public OnCollectListener getListener() {
        return listener;
    }

    public void setListener(OnCollectListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(final ViewHolder holder, final CollectList.Data item) {
        if (type == 2) { //收藏的是文章
            holder.setText(R.id.name, item.title);
            holder.setText(R.id.desc, item.ext);
        } else {
            if (TextUtils.isEmpty(item.virtual_name)) {
                holder.setText(R.id.name, item.title);
            } else {
                TextView view = holder.getView(R.id.name);
                view.setText(Html.fromHtml("<font color=\"#fe5400\">" + item.virtual_name
                        + " | </font>" + item.title));
            }
            holder.setText(R.id.desc, "￥" + item.ext);
        }
        holder.setImageByUrl(R.id.goods_pic, item.img);
        final Button collectBtn = holder.getView(R.id.collect);
        collectBtn.setVisibility(View.VISIBLE);
        // The row position is stored on the button so that the click handler looks up the item
        // through getItem at click time.
        collectBtn.setTag(holder.getPosition());
        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until setListener supplies a listener.
                if (listener != null) {
                    listener.onCollect(type, getItem((int) collectBtn.getTag()));
                }
            }
        });
    }

    public interface OnCollectListener {
        public void onCollect(int type, CollectList.Data item);
    }
}
