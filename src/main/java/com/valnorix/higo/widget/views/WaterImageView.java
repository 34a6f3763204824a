package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A banner picture as wide as it is given and as high as its width times the ratio set.
 */
public class WaterImageView extends ImageView {

    /**
     * The picture is half as high as wide until setRatio is called.
     */
    private float ratio = 0.5f;

    public WaterImageView(Context context) {
        super(context);
    }

    public WaterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The height as a part of the width. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored and the product truncated: width 720 with ratio 0.5 gives
        // 360, and with 0.333 gives 239.
        setMeasuredDimension(width, (int) (width * ratio));
    }
}
