/*
 * Gives RadioGroup the line wrapping of DynamicTagsGroup.flow. Children are measured first, then
 * flow runs without layout to get the height. onLayout runs flow again to place the children.
 * Checking and unchecking stay RadioGroup's own.
 */
package com.valnorix.higo.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.valnorix.higo.ui.home.goodinfo.DynamicTagsGroup;

/**
 * Radio group of the SKU choice whose buttons wrap onto more lines, one checked at a time.
 */
public class DynamicButtonGroup extends RadioGroup {
    public DynamicButtonGroup(Context context) {
        super(context);
    }

    public DynamicButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        // The same gap separates buttons within a line and separates the lines.
        int height = DynamicTagsGroup.flow(this, width, gap(), false);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        DynamicTagsGroup.flow(this, r - l, gap(), true);
    }

    private int gap() {
        // 8dp in pixels, cut to an int; at density 2 this is 16 px, and at density 1.5 it is 12.
        return (int) (8 * getResources().getDisplayMetrics().density);
    }
}
