/*
 * Measures an image view as a square whose side comes from whichever size the parent fixes
 * exactly. When neither size is exact, it falls back to the height size.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;

public class FixHeightImageView extends NetTypeImageView {
    public FixHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixHeightImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int fixWidth;
        int fixHeight;
        if (mWidthMode != MeasureSpec.EXACTLY && mHeightMode != MeasureSpec.EXACTLY) {
            // 给出初始值
            fixWidth = mHeightSize;
            fixHeight =  mHeightSize;
        }

        else if (mWidthMode == MeasureSpec.EXACTLY && mHeightMode == MeasureSpec.EXACTLY) {
            if (mWidthSize > mHeightSize) {
                fixWidth = mWidthSize;
                fixHeight = mWidthSize;
            } else {
                fixWidth = mHeightSize;
                fixHeight = mHeightSize;
            }
        } else {
            // With one side exact, that side's size sets both, e.g. width EXACTLY 300 with height
            // AT_MOST 500 gives 300 by 300.
            if (mWidthMode == MeasureSpec.EXACTLY) {
                fixWidth = mWidthSize;
                fixHeight = mWidthSize;
            } else {
                fixWidth = mHeightSize;
                fixHeight = mHeightSize;
            }
        }
        setMeasuredDimension(fixWidth, fixHeight);
    }
}
