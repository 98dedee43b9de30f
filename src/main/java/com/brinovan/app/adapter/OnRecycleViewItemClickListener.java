/*
 * Callback through which RecyclerView adapters report a tapped view and its position.
 */
package com.brinovan.app.adapter;

import android.view.View;

/**
 * RecyclerView 的点击事件
 */
public interface OnRecycleViewItemClickListener {
    void OnItemClick(View view, int position);
}
