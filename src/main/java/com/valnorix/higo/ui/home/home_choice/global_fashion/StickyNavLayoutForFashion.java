package com.valnorix.higo.ui.home.home_choice.global_fashion;

import android.content.Context;
import android.util.AttributeSet;

import com.valnorix.higo.ui.home.other_footprint.StickyNavLayoutForOtherPrints;

/**
 * The sticky top view / tab row / pager layout of StickyNavLayoutForOtherPrints for the global
 * fashion page, whose screen sets its height once the header is measured.
 */
public class StickyNavLayoutForFashion extends StickyNavLayoutForOtherPrints {

    /**
     * Only the constructor that layout inflation calls is given, so this view comes from XML.
     */
    public StickyNavLayoutForFashion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
