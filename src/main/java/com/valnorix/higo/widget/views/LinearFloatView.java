/*
 * A LinearLayout that, while the float flag is set, intercepts every touch event before its
 * children see it. Those events then go to this layout's own onTouchEvent.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.valnorix.higo.background.listener.FloatViewTouchListener;

/**
 * FloatView 覆盖滚动控制
 */
public class LinearFloatView extends LinearLayout {
    private FloatViewTouchListener listener;
    private boolean isShowFloat = false;


    public LinearFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setShowFloat(boolean isShowFloat) {
        this.isShowFloat = isShowFloat;
    }

    public void setListener(FloatViewTouchListener listener) {
        this.listener = listener;
    }

    /**
     * When the flag is false, interception falls back to LinearLayout's default behaviour.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isShowFloat ? true : super.onInterceptTouchEvent(ev);
    }
}
