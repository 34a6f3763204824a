/*
 * A ScrollView that reports reaching the bottom and stops intercepting touches when a drag is
 * mostly horizontal. onScrollChanged keeps isBottom current and calls the listener.
 * onInterceptTouchEvent combines the ScrollView decision with YScrollDetector, whose canScroll
 * latch is cleared on ACTION_UP.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class HGScrollView extends ScrollView
{
    public boolean isBottom = false;
    public ScrollBottomListener scrollBottomListener;

    View.OnTouchListener mGestureListener;
    private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());
    private boolean canScroll = true; // 是否可滚动

    public HGScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setScrollBottomListener(ScrollBottomListener scrollBottomListener){
        this.scrollBottomListener = scrollBottomListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // With a scroll range of 3000 and a height of 1000, any top offset of 2000 or more counts
        // as bottom. The listener is called on every scroll change that lands there, not just
        // once.
        if(getHeight() + t >= this.computeVerticalScrollRange()){
            isBottom = true;
            if(scrollBottomListener != null){
                scrollBottomListener.scrollBottom();
            }
        }else{
            isBottom = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // ACTION_UP resets the horizontal latch for the next gesture. Because the return uses a
        // short-circuit &&, the detector sees only events the ScrollView already wants to
        // intercept, and interception needs both to agree.
        if(ev.getAction()==MotionEvent.ACTION_UP){
            canScroll = true;
        }
        // 当拦截触摸事件到达此位置的时候，返回true，
        // 说明将onTouch拦截在此控件，进而执行此控件的onTouchEvent
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    // Return false if we're scrolling in the x direction
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // Once a step has more X than Y movement, canScroll stays false for the rest of the
            // gesture: distanceX 12 with distanceY 5 latches it off even if later steps are
            // vertical.
            if(canScroll) {
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    canScroll = true;
                } else {
                    canScroll = false;
                }
            }
            return canScroll;
        }

    }

    //定义接口
    public interface ScrollBottomListener{
        void scrollBottom();
    }
}
