/*
 * RelativeLayout that, after setShowFloat(true), intercepts the next touch event, notifies the
 * listener and clears the flag, so that event is taken from the children; otherwise interception
 * is left to RelativeLayout.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.valnorix.higo.background.listener.FloatViewTouchListener;

public class RelativeFloatView extends RelativeLayout {
    private FloatViewTouchListener listener;
    private boolean isShowFloat = false;

    public RelativeFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowFloat(boolean isShowFloat) {
        this.isShowFloat = isShowFloat;
    }

    public void setListener(FloatViewTouchListener listener) {
        this.listener = listener;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean flag;

        if (isShowFloat) {
            if (null != listener)
                listener.onFloatViewTouch();
            // Clearing the flag here makes each setShowFloat(true) intercept one event only.
            isShowFloat = false;
            flag = true;
        } else {
            flag = super.onInterceptTouchEvent(event);
        }

        return flag;
    }
}
