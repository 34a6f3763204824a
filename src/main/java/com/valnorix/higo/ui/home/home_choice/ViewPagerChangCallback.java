package com.valnorix.higo.ui.home.home_choice;

/**
 * Told by a page indicator which page of a banner pager is now shown.
 */
public interface ViewPagerChangCallback {
    /**
     * position is the index of the page now shown, counting from 0.
     */
    void onPageSelected(int position);
}
