/*
 * Fixes the height of an ImageView after its first measure so that recycled rows keep the same
 * height. While itemHeight is -1, onMeasure measures normally. If a listener is set, the first
 * measure also captures the measured height and reports it through onKeepHeight. After that, every
 * measure keeps the width the parent allows but forces the stored height. setItemHeight can preset
 * or reset that height directly.
 */
package com.valnorix.higo.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 *
 * 功能描述: 防止imageview在recyclerview复用时高度会改变
 */
public class KeepHeightImageView extends ImageView {
    /**
     * -1 means that no height has been captured yet; any other value is forced as the measured
     * height.
     */
    private int itemHeight = -1;
    private KeepHeightListener mKeepHeightListener;

    public KeepHeightImageView(Context context) {
        super(context);
    }

    public KeepHeightImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeepHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemHeight(int height) {
        itemHeight = height;
    }

    public void setKeepHeightListener(KeepHeightListener keepHeightListener) {
        mKeepHeightListener = keepHeightListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A height is captured only when a listener is attached; without one, this branch keeps
        // normal measuring on every pass.
        if (itemHeight == -1) {
            if (mKeepHeightListener != null) {
                itemHeight = getMeasuredHeight();
                mKeepHeightListener.onKeepHeight(itemHeight);
            }
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        } else {
            // For example, with itemHeight 300 every later measure reports 300 px tall, whatever
            // drawable is loaded.
            setMeasuredDimension(getMeasuredWidth(), itemHeight);
        }
    }

    interface KeepHeightListener {
        void onKeepHeight(int height);
    }
}
