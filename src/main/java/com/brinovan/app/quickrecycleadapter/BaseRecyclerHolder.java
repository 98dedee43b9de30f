package com.brinovan.app.quickrecycleadapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovan.app.BrinovanApplication;

/**
 * Holds one BaseRecyclerAdapter item and the views found in it.
 */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public BaseRecyclerHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /**
     * Loads the image with the app's image loader and its options (placeholder while loading and
     * on failure).
     */
    public BaseRecyclerHolder setImageByUrl(int viewId, String url) {
        BrinovanApplication.imageLoader.displayImage(url, (ImageView) getView(viewId), BrinovanApplication.options);
        return this;
    }
}
