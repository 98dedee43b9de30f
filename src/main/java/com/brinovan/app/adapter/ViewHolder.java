/*
 * Inflates a list row once and caches the child views found in it, so a reused row skips repeated
 * findViewById calls. get either builds a holder for a fresh row or takes the existing one from a
 * recycled row's tag and updates its position. The setters find a child by id through the cache,
 * change it, and return the holder so calls can be chained. Image setters hand loading to the
 * application's shared image loader.
 */
package com.brinovan.app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovan.app.BrinovanApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Holds one CommonAdapter row and the views found in it. The row view carries the holder as its
 * tag, so a recycled row is bound again through the same holder, with its current position.
 */
public class ViewHolder {

    /**
     * Child views keyed by resource id, filled lazily by getView and valid for the life of the
     * row, since the row view never changes.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private int mPosition;

    /**
     * Inflating with the parent but without attaching gives the row the parent's layout params and
     * leaves adding it to the list. The tag links the row back to this holder for later reuse.
     */
    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
        mPosition = position;
    }

    /**
     * A non-null convertView must be a row built here, because its tag is cast to ViewHolder. On
     * reuse only the position changes; the cached views stay valid.
     */
    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * The caller's assignment picks the return type, so asking for the wrong view class fails with
     * ClassCastException at the call site, not here. An id missing from the row stores null, so it
     * is looked up again next time.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * Loads the image with the app's image loader and its options (placeholder while loading and
     * on failure).
     */
    public ViewHolder setImageByUrl(int viewId, String url) {
        // Uses the app-wide options; the overload below takes its own options instead.
        BrinovanApplication.imageLoader.displayImage(url, (ImageView) getView(viewId), BrinovanApplication.options);
        return this;
    }

    public ViewHolder setImageByUrl(int viewId, String url, DisplayImageOptions options) {
        BrinovanApplication.imageLoader.displayImage(url, (ImageView) getView(viewId), options);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }
}
