/*
 * Sizes an image view from values pushed in through setValue, and onMeasure ignores the parent's
 * measure specs.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;

import com.valnorix.higo.ui.HIGOImageView;

public class FixValueImageView extends HIGOImageView {


    private int width;
    private int height;

    public FixValueImageView(Context context) {
        super(context);
    }

    public FixValueImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixValueImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A true flag stores the value as the width and false stores it as the height.
     */
    public void setValue(int value, boolean width) {
        if (width) {
            this.width = value;
        }
        else this.height = value;

        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int mWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int mHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        // Both specs carry the same EXACTLY mode, so comparing them orders them by the stored
        // sizes. The larger spec is then used for both measured sides.
        if (mWidth >= mHeight) {
            mHeight = mWidth;
        }
        else {
            mWidth = mHeight;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

}
