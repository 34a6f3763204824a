/*
 * Reports the vertical scroll offset to one optional listener whenever the scroll position
 * changes.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that tells its listener how far down it is scrolled, at each scroll.
 */
public class HGScrollViewForVerticalDistance extends ScrollView {

    public interface OnVerticalScrollListener {
        void onScroll(int scrollY);
    }

    private OnVerticalScrollListener listener;

    public HGScrollViewForVerticalDistance(Context context) {
        super(context);
    }

    public HGScrollViewForVerticalDistance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HGScrollViewForVerticalDistance(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnVerticalScrollListener(OnVerticalScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // t is the new top offset in pixels, 0 at the very top. It is passed on for every change,
        // whether from a drag, a fling or a scrollTo call.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScroll(t);
        }
    }
}
