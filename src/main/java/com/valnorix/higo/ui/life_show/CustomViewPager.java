package com.valnorix.higo.ui.life_show;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * ViewPager that sits inside a vertically scrolling view (the vertical interference view): while
 * the finger moves more sideways than up or down, that parent is told not to take the touch, so
 * the pages follow the finger instead of the list scrolling.
 */
public class CustomViewPager extends ViewPager {

    private ViewParent mVerticalInterferenceView;
    private float mDownX, mDownY;
    private final int mTouchSlop;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setVerticalInterferenceView(ViewParent verticalInterferenceView) {
        mVerticalInterferenceView = verticalInterferenceView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mVerticalInterferenceView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    // The gesture is claimed from the start, before the parent can take it as a
                    // vertical scroll.
                    mVerticalInterferenceView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(ev.getX() - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    // Only a move past the touch slop that is more vertical than horizontal hands
                    // the touch back to the parent; a sideways move keeps it in the pager.
                    if (dy > mTouchSlop && dy > dx) {
                        mVerticalInterferenceView.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Released at the end of every gesture, so the next one starts with the
                    // parent's normal handling.
                    mVerticalInterferenceView.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // The pager always gets the event itself, whatever the parent was told.
        return super.dispatchTouchEvent(ev);
    }
}
