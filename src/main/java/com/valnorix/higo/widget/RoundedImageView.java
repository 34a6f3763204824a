package com.valnorix.higo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view with rounded corners (the name the goods show rows use).
 */
public class RoundedImageView extends RoundRectangleImageView {

    /**
     * Adds nothing of its own. Every constructor passes straight through, so the corners keep the
     * 4 dp radius.
     */
    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
