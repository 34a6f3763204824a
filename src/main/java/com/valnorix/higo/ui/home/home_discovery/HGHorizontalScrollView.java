/*
 * Adds no behaviour of its own, and each of its three constructors passes its arguments straight
 * to HorizontalScrollView. It can therefore be made in code or from layout XML, with or without a
 * default style.
 */
package com.valnorix.higo.ui.home.home_discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of the discovery header's channel entries.
 */
public class HGHorizontalScrollView extends HorizontalScrollView {
    public HGHorizontalScrollView(Context context) {
        super(context);
    }

    public HGHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HGHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
