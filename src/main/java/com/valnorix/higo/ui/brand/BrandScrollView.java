/*
 * A ScrollView that shares vertical drags with a ViewPager of RecyclerView pages, set through
 * setSlidablyView. While less than the pager's full layout height is visible, upward drags scroll
 * this view; once the pager is fully shown, they go to the current page's list. Downward drags
 * come back to this view only when that list is empty or fully shows its first item.
 * dispatchTouchEvent switches this view's own interception on or off and may replay a cancel
 * followed by a down so the new receiver starts a fresh gesture. onInterceptTouchEvent makes the
 * matching decision, and interceptTouch remembers which side currently owns the drag.
 */
package com.valnorix.higo.ui.brand;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class BrandScrollView extends ScrollView {

    /**
     * Smallest movement in pixels that the system treats as a drag. Used to ignore tiny vertical
     * moves.
     */
    private int mTouchSlop;
    private Rect rect = new Rect();


    public BrandScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Overridden without calling super, so a child taking focus does not make this view scroll to
     * it.
     */
    @Override
    public void requestChildFocus(View child, View focused) {

    }

    //viewpager的位置，是否拦截到touch事件
    private View slidablyView;

    public void setSlidablyView(View v) {
        slidablyView = v;
    }

    /**
     * Finger position at ACTION_DOWN, set in both touch methods. Later moves are measured against
     * it.
     */
    private float downX;
    private float downY;

    //是否拦截touch事件false不拦截
    private boolean interceptTouch = false;

    /**
     * Sends a copy of the event as ACTION_CANCEL to end the gesture for whichever child held it,
     * then a copy as ACTION_DOWN so dispatch starts a new gesture at this point. This lets the
     * other side take over without the finger lifting.
     */
    private void simulateCancel(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        MotionEvent down = MotionEvent.obtain(ev);
        down.setAction(MotionEvent.ACTION_DOWN);
        super.dispatchTouchEvent(down);
    }

    /**
     * Returns the page child laid out nearest to the pager's current scroll position.
     */
    private RecyclerView currentPage(ViewPager viewPager) {
        // Picks the non-decor child whose left edge is closest to scrollX plus left padding. For
        // example, with scrollX 1080, no padding and children at 0, 1080 and 2160, the child at
        // 1080 is chosen.
        int target = viewPager.getScrollX() + viewPager.getPaddingLeft();
        View best = null;
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (((ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            if (best == null || Math.abs(child.getLeft() - target) < Math.abs(best.getLeft() - target)) {
                best = child;
            }
        }
        return (RecyclerView) best;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (slidablyView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX();
                    float dy = ev.getY();
                    slidablyView.getGlobalVisibleRect(rect);
                    // A mostly horizontal move inside the pager's visible area turns off this
                    // view's interception so the pager can page sideways. Outside that area,
                    // interception is allowed again.
                    if (Math.abs(dx - downX) > Math.abs(dy - downY)) {
                        if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                            //判断拦截触摸事件位置
                            requestDisallowInterceptTouchEvent(true);
                        } else {
                            requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        // Compares the pager's visible height with its full layout height. For
                        // example, if the layout height is 1600 and only 1200 px are visible, an
                        // upward drag still scrolls this view.
                        int top = slidablyView.getLayoutParams().height;
                        if (ev.getY() - downY <= 0) {
                            if (rect.bottom - rect.top < top) {
                                requestDisallowInterceptTouchEvent(false);
                                interceptTouch = true;
                            } else {
                                // Ownership passes from this view to the list, so the gesture is
                                // restarted for the list before interception is turned off.
                                if (interceptTouch) {
                                    simulateCancel(ev);
                                }
                                interceptTouch = false;
                                requestDisallowInterceptTouchEvent(true);
                            }
                        } else {
                            // A downward drag is checked only while the list owns the gesture. If
                            // this view already owns it, nothing changes.
                            if (!interceptTouch) {
                                ViewPager viewPager = (ViewPager) slidablyView;
                                // Takes the child laid out at the pager's current scroll
                                // position, which is the page on screen.
                                RecyclerView recyclerView = currentPage(viewPager);
                                StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                                // Leaves the current state unchanged when the current page has no
                                // items to scroll.
                                if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
                                    break;
                                }
                                if (lm != null) {
                                    // Returns one position per span. A 0 in any span means the
                                    // list is scrolled to its top.
                                    int[] firstVisibleItemPositions = lm.findFirstCompletelyVisibleItemPositions(null);
                                    boolean shouldIntercept = false;
                                    for (int pos : firstVisibleItemPositions) {
                                        if (pos == 0) {
                                            shouldIntercept = true;
                                        }
                                    }
                                    // At the top of the list, a downward drag goes back to this
                                    // view. The gesture is restarted and interception is allowed
                                    // again.
                                    if (shouldIntercept) {
                                        interceptTouch = true;
                                        //事件消耗位置
                                        simulateCancel(ev);
                                        requestDisallowInterceptTouchEvent(false);
                                    } else {
                                        requestDisallowInterceptTouchEvent(true);
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (slidablyView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX();
                    float dy = ev.getY();
                    slidablyView.getGlobalVisibleRect(rect);
                    // Only moves inside the pager's visible area are judged here. Other moves
                    // follow the plain ScrollView rules below.
                    if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        //判断是否滑动
                        if (Math.abs(ev.getY() - downY) < mTouchSlop || Math.abs(dx - downX) > Math.abs(dy - downY)) {
                            return false;
                        }
                        int top = slidablyView.getLayoutParams().height;
                        //根据滑动距离判断是否拦截触摸事件，拦截可滑动的东西
                        if (ev.getY() - downY <= 0) {
                            // An upward drag is taken only while the pager is not yet fully
                            // visible, the same rule that dispatchTouchEvent applies.
                            if (rect.bottom - rect.top < top) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            //判断是否可以下拉滑动
                            ViewPager viewPager = (ViewPager) slidablyView;
                            RecyclerView recyclerView = currentPage(viewPager);
                            StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                            if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
                                // An empty current page cannot scroll, so a downward drag goes to
                                // this view.
                                return true;
                            }
                            if (lm != null) {
                                // Any span whose first completely visible item is position 0 means
                                // the list is at its top, so this view takes the downward drag.
                                int[] firstVisibleItems = lm.findFirstCompletelyVisibleItemPositions(null);
                                for (int firstVisibleItem : firstVisibleItems) {
                                    if (firstVisibleItem == 0) {
                                        return true;
                                    }
                                }
                                return false;
                            }
                        }
                        return super.onInterceptTouchEvent(ev);

                    }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

}
