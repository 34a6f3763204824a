/*
 * Makes an image view square by using the width it is offered for both sides, whatever the
 * picture's own size.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view as high as it is wide: its width decides its square.
 */
public class FixWidthImageView extends ImageView {

    public FixWidthImageView(Context context) {
        super(context);
    }

    public FixWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call is skipped, so the drawable's size plays no part. An offered width of
        // 200px gives 200x200.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }
}
