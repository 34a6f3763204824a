/*
 * Draws its text struck through, for any of the three ways it is built, by adding paint flags once
 * in the widest constructor.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A struck-through text (an old price).
 */
public class DiscardTextView extends TextView {

    public DiscardTextView(Context context) {
        this(context, null);
    }

    public DiscardTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the theme's usual text style, as a plain TextView gets.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DiscardTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The flags are ORed onto the current ones, so flags already set stay on. Anti-aliasing
        // smooths the strike line.
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
