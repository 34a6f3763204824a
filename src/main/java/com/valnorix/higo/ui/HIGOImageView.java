package com.valnorix.higo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's base image view: a plain ImageView that image loaders draw into.
 */
public class HIGOImageView extends ImageView {
    /**
     * Three constructors let it be built in code, inflated from XML, and inflated with a default
     * style.
     */
    public HIGOImageView(Context context) {
        super(context);
    }

    public HIGOImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HIGOImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
