package com.valnorix.higo.ui.cart.shopcart.dialog;

import android.content.Context;
import android.util.AttributeSet;

import com.valnorix.higo.ui.home.goodinfo.DynamicTagsGroup;

/**
 * Wrapping group of the SKU dialog's property rows, spaced like the goods page's tags.
 */
public class DynamicViewGroupWithMargin extends DynamicTagsGroup {
    /**
     * Both constructors only pass through, so this group lays out exactly as DynamicTagsGroup
     * does.
     */
    public DynamicViewGroupWithMargin(Context context) {
        super(context);
    }

    /**
     * The constructor that XML inflation calls.
     */
    public DynamicViewGroupWithMargin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
