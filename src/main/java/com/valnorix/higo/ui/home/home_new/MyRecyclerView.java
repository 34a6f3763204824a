/*
 * Decides for each gesture whether the parent may take the touches over. It does this by comparing
 * how far the finger moved up or down against how far it moved sideways from the down point.
 */
package com.valnorix.higo.ui.home.home_new;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Horizontal strip put inside a vertical list: the parent list may not take a sideways drag away,
 * but takes an up or down one.
 */
public class MyRecyclerView extends RecyclerView {
    /**
     * The point where the current gesture started, set on each down and read by every later move.
     */
    private float downX, downY;

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On down, the parent is blocked from intercepting, so the strip sees the gesture first.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
            // Once a move is more vertical than sideways, for example 30px down and 10px across,
            // the parent may intercept again. A mostly sideways move leaves the block in place.
            getParent().requestDisallowInterceptTouchEvent(false);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // The block is released when the gesture ends, so the next gesture starts fresh.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Whichever branch ran, the event still goes on to RecyclerView's own handling.
        return super.dispatchTouchEvent(ev);
    }
}
