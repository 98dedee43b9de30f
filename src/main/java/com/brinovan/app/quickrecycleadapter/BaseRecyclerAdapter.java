/*
 * Inflates itemLayoutId for every row and hands each item to the subclass's convert together with
 * a holder. Taps are reported through OnItemClickListener. The RecyclerView passed to the listener
 * is the one captured when the adapter is attached.
 */
package com.brinovan.app.quickrecycleadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over one item layout: each item is bound in convert. A null list shows as
 * empty. A tap on an item reports the RecyclerView, the item view and its current position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    private final Context context;
    /**
     * Held by reference, not copied, so changes made to it need a notify call before they show.
     */
    private List<T> list;
    private final int itemLayoutId;
    private OnItemClickListener listener;
    private RecyclerView recyclerView;

    public BaseRecyclerAdapter(Context context, List<T> list, int itemLayoutId) {
        this.context = context;
        this.list = list;
        this.itemLayoutId = itemLayoutId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the list by reference and redraws.
     */
    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        final BaseRecyclerHolder holder = new BaseRecyclerHolder(view);
        // The click listener is set once per holder when it is created, not on each bind, so
        // recycled views don't stack listeners.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so it matches the item now in the view.
                // NO_POSITION, for a removed item or a pending layout, drops the tap.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(recyclerView, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        // Only called for positions below getItemCount, so a null list never reaches here.
        convert(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public abstract void convert(BaseRecyclerHolder holder, T item, int position);
}
