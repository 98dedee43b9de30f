/*
 * Shows hot-search labels in a RecyclerView using the item_hotsearch_lable layout, and passes taps
 * with the row position to the listener supplied at construction. As in the history list, the
 * click handler is created once per holder in onCreateViewHolder. It reads the position from the
 * root view's tag, which onBindViewHolder updates on every bind.
 */
package com.brinovan.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.utils.LogUtils;

import java.util.List;

public class HotSearchAdapter extends RecyclerView.Adapter<HotSearchAdapter.ViewHolder> {

    private Context context;
    private List<String> hotData;
    private OnRecycleViewItemClickListener listener;

    public HotSearchAdapter(Context context, List<String> data,OnRecycleViewItemClickListener listener) {
        this.context = context;
        this.hotData = data;
        this.listener=listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params from the XML root are not applied
        // against the RecyclerView.
        final View rootview = View.inflate(context, R.layout.item_hotsearch_lable, null);
        ViewHolder myViewHolder = new ViewHolder(rootview);

        rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.OnItemClick(rootview,(Integer)rootview.getTag());
                }
            }
        });

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.tv_hotLable.setText(hotData.get(position));
        viewHolder.rootview.setTag(position);

    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        int size = 0;
        if (hotData!=null) {
            LogUtils.d("HotSearchAdapter 的长度："+hotData.size());
             size = hotData.size();
        }
        return size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View rootview;
        private TextView tv_hotLable;

        public ViewHolder(View itemView) {
            super(itemView);

            rootview = itemView;
            // The label view is looked up once per holder, so binding does not repeat the view
            // search.
            tv_hotLable = (TextView) itemView.findViewById(R.id.item_lable_tv_name);
        }
    }
}
