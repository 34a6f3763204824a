/*
 * Makes any frame square by measuring with its given width as both sides, so its children are laid
 * out inside that square.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame as high as it is wide; its children fill the square.
 */
public class FixWidthFrameLayout extends FrameLayout {

    public FixWidthFrameLayout(Context context) {
        super(context);
    }

    public FixWidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixWidthFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored. A width of 300px gives an exact 300x300 spec for both sides,
        // so a match_parent child fills the square.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int square = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(square, square);
    }
}
