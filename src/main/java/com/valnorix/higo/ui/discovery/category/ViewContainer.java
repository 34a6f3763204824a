package com.valnorix.higo.ui.discovery.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.ui.discovery.ViewContainerItem;

/**
 * Grid of tiles: children are laid out left to right in rows of equal-width columns. The column
 * count is columnCount (or columns); the gaps are spacing, else the divider width when hasDivider
 * is set, else columnWidth across and rowHeight down. A spacingColor or dividerColor shows through
 * the gaps. layoutMode 1 gives every cell of a row the height of the row's tallest cell.
 */
public class ViewContainer extends ViewGroup {
    public int columnCount;
    public int columns;
    public int columnWidth;
    public int rowHeight;
    public int layoutMode;
    public int spacing;
    public int spacingColor;
    public int dividerColor;
    public int dividerWid;
    public int hasDivider;

    public ViewContainer(Context context) {
        super(context);
    }

    public ViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerWid(int dividerWid) {
        this.dividerWid = dividerWid;
        requestLayout();
    }

    /**
     * columnCount wins when positive, else columns. The result is at least 1, so cellWidth never
     * divides by zero.
     */
    private int columnsCount() {
        int n = columnCount > 0 ? columnCount : columns;
        return n > 0 ? n : 1;
    }

    /**
     * spacing wins over the divider. Any nonzero hasDivider counts as set.
     */
    private int horizontalGap() {
        return spacing > 0 ? spacing : hasDivider != 0 ? dividerWid : columnWidth;
    }

    private int verticalGap() {
        return spacing > 0 ? spacing : hasDivider != 0 ? dividerWid : rowHeight;
    }

    /**
     * The gaps sit only between columns. Example: width 1080, no padding, 3 columns, gap 10 gives
     * (1080 - 20) / 3 = 353, with the remainder dropped. Clamped at 0 when padding and gaps eat
     * the width.
     */
    private int cellWidth(int width) {
        int n = columnsCount();
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - (n - 1) * horizontalGap()) / n);
    }

    /** Columns the child takes: all of them for a match-parent item, else its span count. */
    private int spanOf(View child) {
        // The span is clamped to 1..n, so no single child can overflow a row.
        int n = columnsCount();
        if (child instanceof ViewContainerItem) {
            ViewContainerItem item = (ViewContainerItem) child;
            return item.isMatchParent == 1 ? n : Math.max(1, Math.min(item.spanCount, n));
        }
        return 1;
    }

    /**
     * Places the children row by row: fills rects with left, top, width, height per child and
     * returns the total height. A child that does not fit in what is left of a row starts the next.
     */
    private int place(int width, int[][] rects) {
        int n = columnsCount();
        int cell = cellWidth(width);
        int hGap = horizontalGap();
        int top = getPaddingTop();
        int column = 0;
        int rowStart = 0;
        int rowMax = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int span = spanOf(child);
            // A child that would pass the last column closes the current row first.
            if (column + span > n) {
                top = finishRow(rects, rowStart, i, top, rowMax);
                rowStart = i;
                column = 0;
                rowMax = 0;
            }
            // A multi-column child also covers the gaps it spans. Example: cell 353, gap 10, span
            // 2 gives 716.
            int w = span * cell + (span - 1) * hGap;
            // The height is left unspecified, so each child picks its own. layoutMode 1 fixes it
            // later in finishRow.
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rects[i][0] = getPaddingLeft() + column * (cell + hGap);
            rects[i][1] = top;
            rects[i][2] = w;
            rects[i][3] = child.getMeasuredHeight();
            rowMax = Math.max(rowMax, child.getMeasuredHeight());
            column += span;
        }
        if (count > 0) {
            // Drops the gap finishRow added after the last row, so only the bottom padding follows
            // it.
            top = finishRow(rects, rowStart, count, top, rowMax) - verticalGap();
        }
        return top + getPaddingBottom();
    }

    private int finishRow(int[][] rects, int from, int to, int top, int rowMax) {
        // Re-measures every cell of the row at exactly the row's tallest height, so layout gets
        // matching sizes.
        if (layoutMode == 1) {
            for (int j = from; j < to; j++) {
                rects[j][3] = rowMax;
                getChildAt(j).measure(MeasureSpec.makeMeasureSpec(rects[j][2], MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rowMax, MeasureSpec.EXACTLY));
            }
        }
        return top + rowMax + verticalGap();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A color resource id, with spacingColor preferred. The whole background is painted, so it
        // shows only through the gaps between cells.
        int colorRes = spacingColor != 0 ? spacingColor : dividerColor;
        if (colorRes != 0) {
            setBackgroundColor(getResources().getColor(colorRes));
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int total = place(width, new int[getChildCount()][4]);
        // resolveSize keeps the parent's exact or at-most height limits.
        setMeasuredDimension(width, resolveSize(total, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int[][] rects = new int[getChildCount()][4];
        // Runs place again at the final width, re-measuring the children, so their positions match
        // what onLayout was given.
        place(r - l, rects);
        for (int i = 0; i < rects.length; i++) {
            getChildAt(i).layout(rects[i][0], rects[i][1], rects[i][0] + rects[i][2], rects[i][1] + rects[i][3]);
        }
    }
}
