/*
 * Extends the library pull-to-refresh view so that its header-refresh listener receives this
 * subclass instead of the base type, and callers need no cast.
 */
package com.brinovan.app.UI;

import android.content.Context;
import android.util.AttributeSet;

import com.ab.view.pullview.AbPullToRefreshView;

/**
 * The pull-to-refresh view with a listener that is handed this view's own type.
 */
public class AbPullToRefreshViewBack extends AbPullToRefreshView {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshViewBack view);
    }

    public AbPullToRefreshViewBack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderRefreshListener(final OnHeaderRefreshListener listener) {
        // Wraps the caller's listener in a base-type listener that ignores the view it is given
        // and passes this instance instead.
        super.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                listener.onHeaderRefresh(AbPullToRefreshViewBack.this);
            }
        });
    }
}
