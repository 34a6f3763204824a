/*
 * Measures its children into rows and records each as {first index, end index, height} in rows,
 * which onLayout walks to place children left to right and rows top to bottom. A run of
 * consecutive IViewContainerItems with non-MATCHPARENT widths forms one row; any other child is a
 * row of its own. measureRow turns each child's width and height MeasureModels into exact specs,
 * giving weighted children shares of the width fixed-size ones leave. The container takes the full
 * offered width and the summed row heights plus padding, resolved against its height spec.
 */
package com.valnorix.higo.widget.custom_viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out in rows by their MeasureModels (IViewContainerItem): children of WEIGHT
 * or DIMENSION width share a row, the weighted ones splitting what the fixed ones leave; a child
 * of MATCHPARENT width (or one that is no IViewContainerItem) takes a row of its own. A row is as
 * high as its highest child.
 */
public class SuperViewContainer extends ViewGroup {

    /**
     * Filled by onMeasure and read by onLayout, so layout follows the grouping of the last measure
     * pass.
     */
    private final List<int[]> rows = new ArrayList<>();

    public SuperViewContainer(Context context) {
        super(context);
    }

    public SuperViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static boolean ownRow(View child) {
        return !(child instanceof IViewContainerItem)
                || ((IViewContainerItem) child).getWidthMeasureModel().getSizeMode() == MeasureModel.SizeMode.MATCHPARENT;
    }

    private int dimension(MeasureModel model, int multiple) {
        // A multiple of zero or less counts as one; a 40 dp size with multiple 3 gives three times
        // the pixels of 40 dp.
        return DisplayUtil.dip2px(getContext(), model.getValue()) * Math.max(1, multiple);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        rows.clear();
        int count = getChildCount();
        int start = 0;
        while (start < count) {
            int end = start + 1;
            if (!ownRow(getChildAt(start))) {
                // GONE children still join or split runs here; only measureRow and onLayout skip
                // them.
                while (end < count && !ownRow(getChildAt(end))) {
                    end++;
                }
            }
            rows.add(new int[]{start, end, measureRow(start, end, width)});
            start = end;
        }
        int height = getPaddingTop() + getPaddingBottom();
        for (int[] row : rows) {
            height += row[2];
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Measures the children start..end-1 as one row; gives the row's height. */
    private int measureRow(int start, int end, int width) {
        int fixed = 0;
        float weights = 0;
        // First pass: total fixed width of DIMENSION children and total weight of WEIGHT children,
        // both needed before any weighted width can be worked out.
        for (int i = start; i < end; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || !(child instanceof IViewContainerItem)) {
                continue;
            }
            IViewContainerItem item = (IViewContainerItem) child;
            MeasureModel w = item.getWidthMeasureModel();
            if (w.getSizeMode() == MeasureModel.SizeMode.DIMENSION) {
                fixed += dimension(w, item.getMultiple());
            } else if (w.getSizeMode() == MeasureModel.SizeMode.WEIGHT) {
                weights += w.getValue();
            }
        }
        int rowHeight = 0;
        for (int i = start; i < end; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (!(child instanceof IViewContainerItem)) {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                continue;
            }
            IViewContainerItem item = (IViewContainerItem) child;
            MeasureModel w = item.getWidthMeasureModel();
            MeasureModel h = item.getHeightMeasureMoldel();
            int cw;
            switch (w.getSizeMode()) {
                case DIMENSION:
                    cw = dimension(w, item.getMultiple());
                    break;
                case WEIGHT:
                    // With a 400 px row, 100 px of fixed widths and weights 1 and 2, the 300 px
                    // left split into 100 and 200 px; no weights at all gives zero.
                    cw = weights > 0 ? (int) (Math.max(0, width - fixed) * w.getValue() / weights) : 0;
                    break;
                default:
                    // MATCHPARENT width is the value as a fraction of the row width, so 0.5 gives
                    // half.
                    cw = (int) (width * w.getValue());
                    break;
            }
            int heightSpec;
            switch (h.getSizeMode()) {
                case DIMENSION:
                    heightSpec = MeasureSpec.makeMeasureSpec(dimension(h, item.getMultiple()), MeasureSpec.EXACTLY);
                    break;
                case WEIGHT:
                    // A WEIGHT height is relative to the width weight: width weight 2 at 200 px
                    // with height value 1 gives 100 px; a non-weighted or non-positive width
                    // counts as weight 1.
                    float wv = w.getSizeMode() == MeasureModel.SizeMode.WEIGHT && w.getValue() > 0 ? w.getValue() : 1f;
                    heightSpec = MeasureSpec.makeMeasureSpec((int) (cw * h.getValue() / wv), MeasureSpec.EXACTLY);
                    break;
                default:
                    heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    break;
            }
            child.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), heightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        return rowHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int[] row : rows) {
            int left = getPaddingLeft();
            // The count check stops at children removed since the last measure.
            for (int i = row[0]; i < row[1] && i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
            top += row[2];
        }
    }
}
