/*
 * Holds a generic item list for a list-style BaseAdapter and hands row building to subclasses
 * through bindItemView. The list is shared state: getCount, getItem and isEmpty all read it, and
 * setGroup replaces it and triggers a redraw. A null list is treated as empty rather than failing.
 */
package com.brinovan.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseAda<T> extends BaseAdapter {

    /**
     * May be null until setGroup is called, and every reader here checks for that.
     */
    protected List<T> group;
    protected Context mContext;
    protected LayoutInflater mInflater;

    public BaseAda(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (group != null) {
            count = group.size();
        }
        return count;
    }

    @Override
    public T getItem(int position) {
        T temp = null;
        // Out-of-range positions such as -1 or group.size() return null instead of throwing.
        if (group != null && position >= 0 && position < group.size()) {
            temp = group.get(position);
        }

        return temp;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public boolean isEmpty() {
        return (getCount() == 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        return bindItemView(position, convertView, parent);
    }

    /**
     * 绑定view数据
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    public abstract View bindItemView(int position, View convertView,
                                      ViewGroup parent);

    public void setGroup(List<T> g) {
        group = g;
        notifyDataSetChanged();
    }

    public List<T> getGroup() {
        return group;
    }

}
