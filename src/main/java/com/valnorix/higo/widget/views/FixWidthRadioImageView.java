package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose height is its width times a ratio (height / width); square until one is
 * set.
 */
public class FixWidthRadioImageView extends ImageView {

    private float radio = 1f;

    public FixWidthRadioImageView(Context context) {
        super(context);
    }

    public FixWidthRadioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixWidthRadioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The ratio is height over width (for example 0.75) and is stored as given.
     */
    public void setRadio(float radio) {
        this.radio = radio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 400 px wide at ratio 0.75 gives 300 px high. The cast rounds down.
        setMeasuredDimension(width, (int) (width * radio));
    }
}
