/*
 * ScrollView that records whether it is scrolled to the bottom and notifies a listener. isBottom
 * is public so callers can poll it; the callback fires on each scroll change that lands at the
 * bottom.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 功能：监听滑动到底部
 */
public class ScrollOfListenBottom extends ScrollView {
    public boolean isBottom = false;//是否滑到底部

    public ScrollOfListenBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
        this.scrollBottomListener = scrollBottomListener;

    }
    public ScrollBottomListener scrollBottomListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Bottom is reached when the visible height plus the scroll offset covers the content
        // range. For example, with height 800, t 1200 and range 2000, the test 2000 >= 2000
        // passes, so the listener can fire repeatedly while scrolling there.
        if ((getHeight() + t) >= computeVerticalScrollRange()) {// 表示滑到底部
            isBottom = true;
            if (null != scrollBottomListener) {
                scrollBottomListener.scrollBottom();
            }
        } else {
            isBottom = false;
        }
    }

    public interface ScrollBottomListener {
        void scrollBottom();
    }

}
