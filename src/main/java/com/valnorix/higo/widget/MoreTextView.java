/*
 * Folds a text view to three lines with an ellipsis, and each click switches between that and the
 * full text. The expanded flag and the view's line limit change together, so they stay in step.
 */
package com.valnorix.higo.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that shows its first three lines; a tap unfolds it all, another folds it again.
 */
public class MoreTextView extends TextView {

    private static final int FOLDED_LINES = 3;
    private boolean expanded;

    public MoreTextView(Context context) {
        this(context, null);
    }

    public MoreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MoreTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every instance starts folded, overriding any line count or ellipsize set in the layout.
        fold();
        // Setting a click listener also makes the text clickable, so it takes taps.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                expanded = !expanded;
                if (expanded) {
                    // Integer.MAX_VALUE lifts the line limit, and ellipsize is cleared so no end
                    // is cut.
                    setMaxLines(Integer.MAX_VALUE);
                    setEllipsize(null);
                } else {
                    fold();
                }
            }
        });
    }

    private void fold() {
        setMaxLines(FOLDED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
