/*
 * Lays children out left to right and wraps them onto new lines. onMeasure measures every child
 * with its margins, then calls flow without layout to get the height. onLayout calls flow again
 * with the final width to place the children, so both passes wrap the same way. The
 * generateLayoutParams overrides and checkLayoutParams give every child MarginLayoutParams. flow
 * and gap are static, and DynamicButtonGroup reuses flow.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row of tags that wraps onto more lines when the width runs out; children keep their own
 * margins and are spaced by a small gap.
 */
public class DynamicTagsGroup extends ViewGroup {
    public DynamicTagsGroup(Context context) {
        super(context);
    }

    public DynamicTagsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // measureChildWithMargins reads the child's params as MarginLayoutParams, and the
            // overrides below make sure every child has them.
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        // The measured width is the spec's size even for wrap_content, so the group takes the
        // whole width it is offered.
        int height = flow(this, width, gap(this), false);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(this, r - l, gap(this), true);
    }

    static int gap(View view) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, view.getResources().getDisplayMetrics());
    }

    /**
     * Walks the measured children line by line; lays them out when asked and returns the height
     * the lines take, paddings included. Shared with the other wrapping groups.
     */
    public static int flow(ViewGroup group, int width, int gap, boolean layout) {
        int inner = width - group.getPaddingLeft() - group.getPaddingRight();
        int x = 0;
        int y = group.getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A GONE child takes neither space nor a gap.
            if (child.getVisibility() == GONE) {
                continue;
            }
            int ml = 0, mt = 0, mr = 0, mb = 0;
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                ml = lp.leftMargin;
                mt = lp.topMargin;
                mr = lp.rightMargin;
                mb = lp.bottomMargin;
            }
            int w = ml + child.getMeasuredWidth() + mr;
            int h = mt + child.getMeasuredHeight() + mb;
            // A line wraps only when it already holds something, so a child wider than the line
            // gets a line of its own rather than following an empty one. For example, with inner
            // 300, gap 16 and widths 120, 120 and 80: x goes to 136, then 272, and 272+80 > 300
            // moves the third child down.
            if (x > 0 && x + w > inner) {
                y += lineHeight + gap;
                x = 0;
                lineHeight = 0;
            }
            if (layout) {
                int left = group.getPaddingLeft() + x + ml;
                child.layout(left, y + mt, left + child.getMeasuredWidth(), y + mt + child.getMeasuredHeight());
            }
            // x includes the gap after this child, so the test above leaves out the trailing gap
            // of the last child on a line.
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last line's height is added without a gap after it. With no visible children, only
        // the top and bottom paddings remain.
        return y + lineHeight + group.getPaddingBottom();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Converted params keep their margins when they already are MarginLayoutParams.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
