/*
 * Adds number badges to the tab strip. setDotNumVisible keeps one count per tab index and asks for
 * a redraw. onDraw draws the base strip, then a red circle with the count for each stored index
 * that still has a tab.
 */
package com.valnorix.higo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import com.valnorix.higo.utils.DisplayUtil;

/**
 * The order list's tab row: a PagerSlidingTabStrip that can show a red count badge at a tab's
 * upper right (e.g. orders waiting for payment).
 */
public class OrderTabStrip extends PagerSlidingTabStrip {

    /**
     * Maps a tab index to its count; only counts that are shown and above zero are stored.
     */
    private final SparseIntArray counts = new SparseIntArray();
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Badge radius in px, 7 dp.
     */
    private final float radius;

    public OrderTabStrip(Context context) {
        this(context, null);
    }

    public OrderTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = DisplayUtil.dip2px(context, 7);
        badgePaint.setColor(0xFFFF3B30);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtil.spToPixels(context, 9));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows (or hides) the count badge of the tab at the index; a count above 99 shows "99+". */
    public void setDotNumVisible(int index, int count, boolean visible) {
        // Hiding the badge, or a count of zero or less, removes the entry, so no badge is drawn.
        if (visible && count > 0) {
            counts.put(index, count);
        } else {
            counts.delete(index);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The badges are drawn after the base strip's indicator and underline.
        super.onDraw(canvas);
        for (int i = 0; i < counts.size(); i++) {
            View tab = tabsContainer.getChildAt(counts.keyAt(i));
            // An index with no tab, as after the tabs are rebuilt with fewer pages, is skipped but
            // kept.
            if (tab == null) {
                continue;
            }
            int count = counts.valueAt(i);
            // The centre lies half a radius left of the tab's right padding edge, and a radius
            // plus 4 dp below its top.
            float cx = tab.getRight() - tab.getPaddingRight() - radius / 2;
            float cy = tab.getTop() + radius + DisplayUtil.dip2px(getContext(), 4);
            canvas.drawCircle(cx, cy, radius, badgePaint);
            // Example: 120 shows "99+". Moving the baseline by half of descent plus ascent (ascent
            // is negative) centres the text's height on cy.
            canvas.drawText(count > 99 ? "99+" : String.valueOf(count), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
