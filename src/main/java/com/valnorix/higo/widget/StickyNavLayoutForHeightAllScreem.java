package com.valnorix.higo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.valnorix.higo.ui.home.other_footprint.StickyNavLayoutForOtherPrints;

/**
 * The sticky top view / tab row / pager layout of StickyNavLayoutForOtherPrints for the goods
 * page, where the screen gives it its full height.
 */
public class StickyNavLayoutForHeightAllScreem extends StickyNavLayoutForOtherPrints {

    /**
     * Only this constructor exists, so the layout can be inflated from XML but not built from a
     * context alone.
     */
    public StickyNavLayoutForHeightAllScreem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
