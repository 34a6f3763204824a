package com.valnorix.higo.ui.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A cell of a ViewContainer grid. It spans spanCount columns (the whole row when isMatchParent is
 * 1). Its height is the fixed height when set, else its width divided by its ratio (radio or
 * aspectRatio), else its width: a square tile (isHeiEqualWid asks for that square explicitly).
 */
public class ViewContainerItem extends LinearLayout {
    /** Fixed height in pixels; 0 means follow the width. */
    public int height;
    /** Width to height ratio of the cell. */
    public float radio;
    /** Width to height ratio of the cell (the name the banner items use). */
    public float aspectRatio;
    /**
     * 1 wins over a fixed height and a ratio.
     */
    public int isHeiEqualWid;
    public int isMatchParent;
    public int spanCount = 1;

    public ViewContainerItem(Context context) {
        super(context);
    }

    public ViewContainerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * E.g. width 300 with aspectRatio 1.5 gives 200; aspectRatio wins over radio, and the result
     * is truncated.
     */
    public int heightForWidth(int width) {
        if (isHeiEqualWid == 1) {
            return width;
        }
        if (height > 0) {
            return height;
        }
        float ratio = aspectRatio > 0 ? aspectRatio : radio;
        return ratio > 0 ? (int) (width / ratio) : width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Both sides are forced exact, so the parent's height spec is ignored.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightForWidth(width), MeasureSpec.EXACTLY));
    }
}
