package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid inside a scroll view: it is as high as all its rows, so the scroll view scrolls it.
 */
public class InScrollViewGridVIew extends GridView {

    public InScrollViewGridVIew(Context context) {
        super(context);
    }

    public InScrollViewGridVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InScrollViewGridVIew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A nearly unbounded AT_MOST height lets the grid measure every row. The shift keeps the
        // value inside a spec's size bits, since the top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
