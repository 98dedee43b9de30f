package com.brinovan.app.UI.viewpagerindicator;

/**
 * Implemented by PagerAdapters that wish to supply drawables for IconPageIndicator.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at index. This icon will be used in place of a page
     * indicator.
     *
     * @param index The page index.
     * @return resource id of the icon representing the page at {@code index}.
     */
    int getIconResId(int index);

    /**
     * @return Number of pages the ViewPagerIndicator should render.  This does not need to be
     *         the same number as the number of pages in the adapter.
     */
    int getCount();
}
