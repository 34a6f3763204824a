package com.valnorix.higo.widget.pagerindicator;

/**
 * Supplies icon resource ids for pages, for cases in which an icon representation of a page
 * makes more sense than a textual one.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
