/*
 * Row or column of indicator dots. The dot count comes from the first styleable attribute.
 * onMeasure splits the length along the orientation into that many squares, adds ImageViews until
 * there are that many children, and then selects the first dot. selectIcon sets one child to the
 * selected resource and all the others to the unselected one. Resource ids should be set before
 * the first measure pass, because existing dots pick them up only on the next selectIcon call.
 */
package com.valnorix.higo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnorix.higo.R;

public class ProcessPointGroup extends LinearLayout {

    private int mCount;            //图片的个数
    private int mSelectedResId;    //选中的图片
    private int mUnSelectedResId;  //未选中的图片

    private int mWidth;     //宽
    private int mHeight;    //高
    private int mImgWidth;  //图片的宽

    public ProcessPointGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProcessPointGroup);
        // Reads the first styleable attribute as the count, default 3. The one-argument
        // constructor uses the same default, so onMeasure never divides by zero.
        mCount = array.getInteger(0, 3);
        array.recycle();
    }

    public ProcessPointGroup(Context context) {
        super(context);
        mCount = 3;
    }

    public void setSelectedResId(int mSelectedResId) {
        this.mSelectedResId = mSelectedResId;
    }

    public void setUnSelectedResId(int mUnSelectedResId) {
        this.mUnSelectedResId = mUnSelectedResId;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (getOrientation() == LinearLayout.VERTICAL) {
            //计算每个图片的尺寸
            mImgWidth = mHeight / mCount;
        } else {
            // Example: a width of 300 with 3 dots gives 100-pixel squares and 25-pixel padding on
            // each side, leaving a 50-pixel icon.
            mImgWidth = mWidth / mCount;
        }

        //根据页数生成对应个数的图片
        for (int i = getChildCount(); i < mCount; i++) {
            ImageView imgView = new ImageView(getContext());
            imgView.setImageResource(mUnSelectedResId);
            LayoutParams layoutParams = new LinearLayout.LayoutParams(mImgWidth, mImgWidth);
            imgView.setPadding(mImgWidth / 4, mImgWidth / 4, mImgWidth / 4, mImgWidth / 4);
            addView(imgView, layoutParams);
        }
        // Every measure pass resets the selection to the first dot.
        selectIcon(0);
    }

    /**
     * page must lie in 0 to mCount-1 and the children must already exist after measuring;
     * otherwise getChildAt returns null and the cast call fails.
     */
    public void selectIcon(int page) {
        for (int index = 0; index < mCount; index++) {
            if (index != page) {
                ImageView imgView = (ImageView) getChildAt(index);
                imgView.setImageResource(mUnSelectedResId);
            }
        }
        ((ImageView) getChildAt(page)).setImageResource(mSelectedResId);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

}
