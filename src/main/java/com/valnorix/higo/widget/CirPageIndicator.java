/*
 * Draws one dot per banner page and keeps the chosen one white. Attaching a pager registers this
 * view as its page-change listener. Each selected page then either moves the dot through
 * setSelectedPosition or, when a change-view callback is set, goes only to that callback. The dot
 * count is read from the pager's adapter at every measure and draw, so a changed adapter shows
 * after the next layout. setAutoScroll must match how the pager numbers its items, because it
 * decides both the dot count and how items map to dots.
 */
package com.valnorix.higo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.valnorix.higo.ui.home.home_choice.ViewPagerChangCallback;
import com.valnorix.higo.utils.DisplayUtil;

/**
 * A row of dots under a banner pager, one per page, the current one filled. With auto scroll the
 * pager's first and last items are wrap-around copies: they get no dot and item i has dot i - 1.
 * A change-view callback, when set, gets each selected page and picks the dot itself.
 */
public class CirPageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * One paint for all dots, recoloured before each dot is drawn.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPagerChangCallback callback;
    private boolean autoScroll;
    /**
     * A dot index, not a pager item; a value outside 0..count-1 leaves every dot dim.
     */
    private int selected;
    private float radius;
    private float gap;

    public CirPageIndicator(Context context) {
        this(context, null);
    }

    public CirPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The dot radius and gap are fixed in dp here; nothing else in the class changes them.
        radius = DisplayUtil.dip2px(context, 3);
        gap = DisplayUtil.dip2px(context, 8);
    }

    public void setViewPager(ViewPager pager) {
        // Unhooking the old pager stops its page changes from still moving these dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
        }
        // The width depends on the new adapter's count, so layout runs again.
        requestLayout();
        invalidate();
    }

    public void setChangeViewCallback(ViewPagerChangCallback callback) {
        this.callback = callback;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        requestLayout();
        invalidate();
    }

    /** Selects the dot of the pager item at the position. */
    public void setSelectedPosition(int position) {
        // Example: with auto scroll, item 1 (the first real page) gives dot 0, while item 0, the
        // leading copy, gives -1 and lights no dot.
        selected = autoScroll ? position - 1 : position;
        invalidate();
    }

    private int getDotCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Example: 5 items with auto scroll are 3 real pages and 3 dots; with 2 or fewer items
        // nothing is trimmed.
        return autoScroll && count > 2 ? count - 2 : count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getDotCount();
        // Example: 3 dots of 6 px radius with 16 px gaps need 3*12 + 2*16 = 68 px plus horizontal
        // padding; resolveSize then fits this to the parent's spec.
        int w = (int) (count * radius * 2 + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getDotCount();
        // A single page gets no indicator, so nothing is drawn, though the view still takes the
        // room of one dot.
        if (count <= 1) {
            return;
        }
        float total = count * radius * 2 + (count - 1) * gap;
        // Dots are centred in the full width, ignoring padding; with a width of 100, a total of 68
        // and a 6 px radius, the first centre is at 16 + 6 = 22.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Unselected dots are white at half alpha.
            paint.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With a callback set, the dot is not moved here; the callback gets the raw pager item.
        if (callback != null) {
            callback.onPageSelected(position);
        } else {
            setSelectedPosition(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
