package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A frame as wide as it is given and as high as its width times the ratio (height / width) of
 * what it shows, e.g. a banner picture; ratio 0 makes it flat. Until a ratio is set it is 2 : 1
 * like FixValueFrameLayout.
 */
public class FixValueFrameLayoutForScaleHeight extends FixValueFrameLayout {

    private float ratio = 0.5f;

    public FixValueFrameLayoutForScaleHeight(Context context) {
        super(context);
    }

    public FixValueFrameLayoutForScaleHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixValueFrameLayoutForScaleHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The height as a part of the width. */
    public void setRatio(float ratio) {
        // NaN and infinity become 0 and negatives are clamped to 0, so the height is never
        // negative or undefined.
        this.ratio = Float.isNaN(ratio) || Float.isInfinite(ratio) ? 0 : Math.max(0, ratio);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width 720 px and ratio 0.5 give a height of 360 px. The cast rounds down.
        int height = (int) (width * ratio);
        setMeasuredDimension(width, height);
        // Children are measured to exactly the frame's size, whatever their own params ask for.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
