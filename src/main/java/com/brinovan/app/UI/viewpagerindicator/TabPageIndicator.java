/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout that is the only child
 * of this scroll view. notifyDataSetChanged rebuilds every tab from the adapter. select colours
 * the chosen tab, scrolls it toward the centre and asks for a redraw, and dispatchDraw then paints
 * the underline. A tap calls viewPager.setCurrentItem, and the new selection comes back through
 * onPageSelected. No adapter observer is registered, so whoever changes the adapter must call
 * notifyDataSetChanged.
 */
package com.brinovan.app.UI.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinovan.app.R;

/**
 * A row of tabs, one per page of the bound ViewPager, titled by the adapter's getPageTitle (and
 * with its icon when the adapter is an IconPagerAdapter). Tapping a tab shows its page; the tab
 * of the current page is in the theme colour and underlined. The row scrolls when the tabs don't
 * fit and otherwise shares the width out among them.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * Holds the tabs in adapter order, so child i is the tab of page i.
     */
    private final LinearLayout tabLayout;
    private final Paint linePaint = new Paint();
    /**
     * Underline thickness of 2 dp, in pixels.
     */
    private final int lineHeight;
    private final int selectedColor, normalColor;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the tab that dispatchDraw underlines.
     */
    private int selectedIndex;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the tab row to at least the view's width so weighted tabs can
        // share it; when their natural widths are larger, the row scrolls instead.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        selectedColor = context.getResources().getColor(R.color.color_theme);
        normalColor = context.getResources().getColor(R.color.color33);
        linePaint.setColor(selectedColor);
        lineHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Stops the previous pager from driving this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // Every tab view is replaced, so anything set on the old tabs is lost.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            // A null page title gives an empty tab rather than an error.
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            if (adapter instanceof IconPagerAdapter) {
                // Puts the icon to the left of the title.
                tab.setCompoundDrawablesWithIntrinsicBounds(((IconPagerAdapter) adapter).getIconResId(i), 0, 0, 0);
            }
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Weight 1 splits any spare width evenly among the tabs.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // Selects the pager's current page again so colours and underline match the new tabs.
        select(viewPager.getCurrentItem());
        requestLayout();
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? selectedColor : normalColor);
        }
        // getChildAt returns null for an index outside the tabs, and then no scroll is posted.
        final View tab = tabLayout.getChildAt(index);
        if (tab != null) {
            // Posted so the scroll runs after layout, when the tab's position and width are known.
            // Example: tab left 300, width 100, view width 400 scrolls to 300 - 150 = 150, which
            // centres the tab.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // An index outside the tabs gives null here, so no underline is drawn.
        View tab = tabLayout.getChildAt(selectedIndex);
        if (tab != null) {
            // Draws the underline across the tab's full width along the bottom edge of this view.
            canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), linePaint);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Also calls select directly, so the tab highlight follows at once.
        viewPager.setCurrentItem(item);
        select(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
