/*
 * Shows search-history strings in a RecyclerView, each as a plain TextView built in code, and
 * reports taps with the row position to the listener given at construction. The position is stored
 * as the view's tag during binding and read back in the click handler. This is needed because the
 * handler is attached once per view holder, while the bound position changes as views are reused.
 */
package com.brinovan.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinovan.app.utils.LogUtils;

import java.util.List;

public class HistoryAdatper extends RecyclerView.Adapter<HistoryAdatper.ViewHolder> {

    private Context mContext;
    private List<String> mHistoryData;
    private OnRecycleViewItemClickListener listener;

    public HistoryAdatper(Context context, List<String> data,OnRecycleViewItemClickListener listener) {
        this.mContext = context;
        this.mHistoryData = data;
        this.listener=listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final TextView textView = new TextView(mContext);
        textView.setTextSize(15);
        textView.setPadding(10, 12, 0, 12);
        ViewHolder viewHolder = new ViewHolder(textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // The tag is set in onBindViewHolder, which the RecyclerView runs before the
                    // view is shown, so a tap sees the latest bound position.
                    listener.OnItemClick(textView,(Integer)textView.getTag());
                }
            }
        });
        viewHolder.tv = textView;

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        viewHolder.tv.setText(mHistoryData.get(position));
        viewHolder.tv.setTag(position);

    }

    @Override
    public int getItemCount() {
        // A null list means zero rows.
        int size = 0;
        if (mHistoryData!=null){
            LogUtils.d("HistoryAdatper 的长度："+mHistoryData.size());
            size = mHistoryData.size();
        }
        return size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);

            tv = (TextView)itemView;
        }
    }
}
