/*
 * Measures a frame layout at the full width of a chosen square side but only half its height, then
 * forces every child to exactly that size. The side is picked as in a square view: the exact
 * dimension when only one is exact, the larger when both are, and the width size when neither is.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FixValueFrameLayout extends FrameLayout {


    protected int width;
    protected int height;

    public FixValueFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixValueFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixValueFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int mWidthSize = MeasureSpec.getSize(widthMeasureSpec);

        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        int mWidth = 0;
        int mHeight = 0;

        if (mWidthMode != MeasureSpec.EXACTLY && mHeightMode != MeasureSpec.EXACTLY){
            // 给出初始值
            mWidth = mWidthSize;
            mHeight = mWidthSize;
        }
        else if (mWidthMode == MeasureSpec.EXACTLY && mHeightMode == MeasureSpec.EXACTLY){
            if (mWidthSize > mHeightSize){
                mWidth = mWidthSize;
                mHeight = mWidthSize;
            }
            else{
                mWidth = mHeightSize;
                mHeight = mHeightSize;
            }
        }
        else{
            if (mWidthMode == MeasureSpec.EXACTLY){
                mWidth = mWidthSize;
                mHeight = mWidthSize;
            }
            else{
                mWidth = mHeightSize;
                mHeight = mHeightSize;
            }
        }

        // Integer halving rounds down, e.g. width EXACTLY 400 gives a 400 by 200 layout, and a
        // side of 401 gives 401 by 200. Children get the same exact specs, so their own layout
        // sizes are ignored.
        setMeasuredDimension(mWidth, mHeight/2);
        measureChildren(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mHeight/2, MeasureSpec.EXACTLY));
    }

}
