/*
 * Hosts one child view placed at a fixed size and position, and reports every touch on itself to a
 * FloatViewTouchListener. setFloatView replaces any previous child and records its size and
 * position. onMeasure and onLayout then apply those stored values to the child.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.background.listener.FloatViewTouchListener;

public class FloatView extends ViewGroup {

    private View view;

    private int w;
    private int h;
    private int left;
    private int top;

    private FloatViewTouchListener listener;

    public FloatView(Context context) {
        super(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(FloatViewTouchListener listener) {
        this.listener = listener;
    }

    public void setFloatView(View view, int w, int h, int left, int top) {
        this.removeAllViews();
        int[] position = new int[2];
        this.getLocationOnScreen(position);
        this.view = view;
        this.w = w;
        this.h = h;
        this.left = left;
        // The given top is a screen coordinate, and subtracting this view's own screen y makes it
        // relative to this view. For example, top 500 with this view at y 200 lays the child out
        // at 300.
        this.top =  top - position[1];

        this.addView(view);
        this.postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(listener != null)
            listener.onFloatViewTouch();

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (view!= null) {
            view.layout(left, top, left+w, top+h);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (view!= null) {
            view.measure(w, h);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
