/*
 * Draws the adapter's texts in a column of fixed-height rows with the current item centred between
 * two lines, and turns a vertical drag into changes of the current item. A move adds the finger's
 * travel to scrollOffset, which onDraw adds to every row's position; each whole row of travel goes
 * into currentItem through setCurrentItem, and release rounds what is left. Cyclic mode wraps
 * indices both when drawing and when setting the item.
 */
package com.valnorix.higo.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the adapter's items in a column, the current one in the middle between
 * two lines. Dragging turns it; on release it settles on the nearest item, and each change of the
 * current item is told to the changing listeners.
 */
public class WheelView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Told on every real change of the current item, by code or by a drag; the reset to 0 in
     * setViewAdapter does not tell them.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private boolean cyclic;
    private int currentItem;
    /**
     * Pixels of drag not yet turned into whole steps; positive when the items moved down, and back
     * to 0 on release.
     */
    private float scrollOffset;
    private float lastY;
    private final int itemHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemHeight = DisplayUtil.dip2px(context, 36);
        textPaint.setTextSize(DisplayUtil.spToPixels(context, 16));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(DisplayUtil.dip2px(context, 1));
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        if (currentItem >= getItemsCount()) {
            currentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    /** A cyclic wheel goes on from its last item to its first and back. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Cyclic wheels wrap with a double modulo so negative indices land in range (count 10,
        // index -1 gives 9); others clamp, so 12 gives 9.
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Exactly visibleItems rows plus padding, such as 5 rows of 36dp, unless the parent's spec
        // limits it.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        int count = getItemsCount();
        // One more row on each side than are visible, so rows sliding in during a drag are already
        // drawn: 5 visible gives rows -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            textPaint.setColor(i == 0 ? Color.BLACK : 0xFF999999);
            // Moves the baseline by half of ascent plus descent so the text is centred on y.
            canvas.drawText(adapter.getItemText(index).toString(), x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the touch is not taken, so it stays with the views that would get it
        // otherwise.
        if (getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the vertical drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Whole items moved past the middle turn the wheel by that many.
                int steps = (int) (scrollOffset / itemHeight);
                if (steps != 0) {
                    // Dragging down gives positive steps and turns to earlier items: with rows
                    // 100px high, an offset of 250 is 2 steps back leaving 50, while a non-cyclic
                    // wheel at its end drops the offset and stays put.
                    int target = currentItem - steps;
                    if (!cyclic && (target < 0 || target >= getItemsCount())) {
                        scrollOffset = 0;
                    } else {
                        scrollOffset -= steps * itemHeight;
                        setCurrentItem(target);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The rest is rounded to the nearest item: 60 of 100px goes one item back, 40
                // stays; setCurrentItem then clamps or wraps the result.
                int step = Math.round(scrollOffset / itemHeight);
                scrollOffset = 0;
                setCurrentItem(currentItem - step);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
