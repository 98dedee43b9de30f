package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the AndBase library's AbPullToRefreshView (the library is not served): a vertical
 * LinearLayout around one scrolling child (from XML). Pulling down while the child is at its top
 * shows a header and, once released past it, calls onHeaderRefresh; pulling up while the child is
 * at its bottom shows a footer and, once released past it, calls onFooterLoad. Header and footer
 * stay until onHeaderRefreshFinish / onFooterLoadFinish; no new pull starts meanwhile.
 */
public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private final LinearLayout header, footer;
    private final TextView headerText, footerText;
    private final ProgressBar headerProgress;
    private final int headerHeight, footerHeight, touchSlop;
    private View content;
    private int state = IDLE;
    private float lastY;
    private boolean pullRefreshEnable = true, loadMoreEnable = true;
    private OnHeaderRefreshListener headerListener;
    private OnFooterLoadListener footerListener;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        footerHeight = (int) (50 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = bar(context);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(GONE);
        header.addView(headerProgress, new LayoutParams((int) (24 * density), (int) (24 * density)));
        headerText = text(context, header, "下拉刷新");
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        lp.topMargin = -headerHeight;
        addView(header, 0, lp);
        footer = bar(context);
        footer.addView(new ProgressBar(context), new LayoutParams((int) (24 * density), (int) (24 * density)));
        footerText = text(context, footer, "正在加载...");
        footer.setVisibility(GONE);
    }

    private static LinearLayout bar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        return bar;
    }

    private static TextView text(Context context, LinearLayout bar, String s) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(0xFF666666);
        tv.setPadding(16, 0, 0, 0);
        bar.addView(tv);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 2) {
            throw new IllegalArgumentException("AbPullToRefreshView must hold exactly one child view");
        }
        content = getChildAt(1);
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = LayoutParams.MATCH_PARENT;
        lp.weight = 0;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void onHeaderRefreshFinish() {
        if (state == REFRESHING) {
            reset();
        }
    }

    public void onFooterLoadFinish() {
        if (state == LOADING) {
            reset();
        }
    }

    private void reset() {
        state = IDLE;
        headerProgress.setVisibility(GONE);
        headerText.setText("下拉刷新");
        footer.setVisibility(GONE);
        setHeaderMargin(-headerHeight);
    }

    private int headerMargin() {
        return ((LayoutParams) header.getLayoutParams()).topMargin;
    }

    private void setHeaderMargin(int margin) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.topMargin = margin;
        header.setLayoutParams(lp);
    }

    /** Starts a pull for a move of dy from the touch-down point, if the child allows it. */
    private boolean startPull(float dy) {
        if (state != IDLE || content == null) {
            return false;
        }
        if (dy > touchSlop && pullRefreshEnable && !content.canScrollVertically(-1)) {
            state = PULL_DOWN;
        } else if (dy < -touchSlop && loadMoreEnable && !content.canScrollVertically(1)) {
            state = PULL_UP;
            footerText.setText("上拉加载更多");
            footer.setVisibility(VISIBLE);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startPull(ev.getY() - lastY)) {
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    if (startPull(y - lastY)) {
                        lastY = y;
                    }
                    return true;
                }
                int margin = headerMargin() + (int) ((y - lastY) / 2);
                lastY = y;
                if (state == PULL_DOWN) {
                    setHeaderMargin(Math.max(margin, -headerHeight));
                    headerText.setText(margin >= 0 ? "松开刷新" : "下拉刷新");
                } else if (state == PULL_UP) {
                    setHeaderMargin(Math.min(margin, -headerHeight));
                    footerText.setText(margin <= -headerHeight - footerHeight ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return true;
    }

    private void release() {
        int margin = headerMargin();
        if (state == PULL_DOWN && margin >= 0) {
            state = REFRESHING;
            setHeaderMargin(0);
            headerProgress.setVisibility(VISIBLE);
            headerText.setText("正在刷新...");
            if (headerListener != null) {
                headerListener.onHeaderRefresh(this);
            }
        } else if (state == PULL_UP && margin <= -headerHeight - footerHeight) {
            state = LOADING;
            setHeaderMargin(-headerHeight - footerHeight);
            footerText.setText("正在加载...");
            if (footerListener != null) {
                footerListener.onFooterLoad(this);
            }
        } else if (state == PULL_DOWN || state == PULL_UP) {
            reset();
        }
    }
}
