/*
 * LinearLayout that reports a likely soft keyboard show or hide from large height changes.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {
    private final static int SIZE = 300;
    private onSizeChangeListener listener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface onSizeChangeListener {
        public void onSoftKeywordShowListener(boolean isShow);
    }

    public void setListener(onSizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != listener) {
            // Threshold in pixels: a drop from 1800 to 1000 (800) reports true, a rise by over 300
            // reports false, and changes of 300 or less report nothing.
            if (oldh - h > SIZE) {
                listener.onSoftKeywordShowListener(true);
            } else if (h - oldh > SIZE) {
                listener.onSoftKeywordShowListener(false);
            }
        }
    }
}
