/*
 * A RefreshListView that tracks vertical drags and scroll state to switch a "show tags" flag,
 * reporting changes to listeners through a main-thread Handler. A drag of more than 10 pixels
 * posts a show message, and going idle posts a scroll-stopped message at once and a hide message
 * 500 ms later; a new drag cancels a pending hide. onInterceptTouchEvent also declines gestures
 * that move more sideways than vertically, so child views receive them.
 */
package com.valnorix.higo.ui.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.valnorix.higo.widget.refreshlistview.RefreshListView;

public class HomeRefreshListView extends RefreshListView implements AbsListView.OnScrollListener {

    /**
     * The Y of the last ACTION_DOWN; distance is measured from here for the whole drag.
     */
    private float lastY = 0;
    private float distance = 0;

    public NotifyListener notifyListener;
    public ScrollStopListener listener;

    private boolean showTags = false;//当前是否处于显示Tags的状态

    /**
     * Message codes: 1 shows tags, 2 hides them, 3 reports that scrolling stopped. Messages run on
     * the looper of the thread that built the view.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showTags = true;

                    if(notifyListener != null){
                        notifyListener.notifyData();
                    }
                    break;
                case 2:
                    showTags = false;

                    if(notifyListener != null){
                        notifyListener.notifyData();
                    }

                    break;

                case 3:
                    if(listener != null){
                        listener.scrollStopped();
                    }
                    break;
            }
        }
    };

    public HomeRefreshListView(Context pContext) {
        super(pContext);
    }

    public HomeRefreshListView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public HomeRefreshListView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
    }

    public boolean getShowTags(){
        return showTags;
    }

    public void setNotifyListener(NotifyListener listener) {
        this.notifyListener = listener;
    }

    public void setScrollStopListener(ScrollStopListener listener) {
        this.listener = listener;
    }

    public boolean showAnimation() {
        // True once more than 20 rows have scrolled past the top.
        return getFirstVisiblePosition() > 20;
    }

    public interface NotifyListener {
        public void notifyData();
    }

    public interface ScrollStopListener {
        public void scrollStopped();
    }

    private GestureDetector mGestureDetector;

    private float xDistance, yDistance, xLast, yLast;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Sums absolute movement on each axis since ACTION_DOWN, so the check below
                // compares the total path and not the net displacement.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // A mostly horizontal gesture is not intercepted, so it goes to the child under
                // the finger.
                if (xDistance > yDistance) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                distance = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                // Tests the distance stored by the previous move event, so tags show on the first
                // move after the drag passes 10 pixels up or down.
                if (Math.abs(distance) > 10) {
                    // Cancelling a pending hide keeps tags visible while the finger is still
                    // moving.
                    handler.removeMessages(2);
                    if (!showTags) {
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
                distance = event.getY() - lastY;
                break;

        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView pView, int pScrollState) {
        super.onScrollStateChanged(pView, pScrollState);

        // Scroll-stopped is reported at once, and the tags are hidden 500 ms later unless a new
        // drag removes that message first.
        if (pScrollState == SCROLL_STATE_IDLE) {
            Message message = Message.obtain();
            message.what = 3;
            handler.sendMessage(message);
            Message message2 = Message.obtain();
            message2.what = 2;
            handler.sendMessageDelayed(message2, 500);
        }
    }
}
