/*
 * Extends ListView with a collapsed header that auto-refreshes when the user scrolls back to the
 * top and stops. On an idle scroll state at position 0, autoRefreshLikeWechat shows the header's
 * progress bar and animates the header open with a Scroller that computeScroll drives. 750 ms
 * later it asks the IXListViewListener to load, and the owner then calls stopAutoRefresh to
 * collapse the header and notify the RefreshFinishListener. The list registers itself as its own
 * scroll listener and forwards events to the one supplied by callers, and setSelection is deferred
 * so only the latest request applies.
 */
package com.valnorix.higo.widget.autolistview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.valnorix.higo.R;

public class XListViewForChat extends ListView implements OnScrollListener {

    private static final int SCROLL_DURATION = 150;
    private static final int SCROLL_TO_HEADER = 1;

    private RefreshFinishListener mRefreshFinishListener; // for stop refreshing
    private Scroller mScroller; // used for scroll back
    private OnScrollListener mScrollListener; // user's scroll listener

    // the interface to trigger refresh.
    private IXListViewListener mListener;
    private XHeaderViewForChat mHeader;
    /**
     * header view content, use to adjust the visible height
     */
    private RelativeLayout mHeaderContent;
    /**
     * Measured from the header content at global layout time; it stays 0 before then, so an
     * earlier refresh opens the header by 0 pixels.
     */
    private int mHeaderHeight;

    private boolean mEnableAutoRefresh = true;
    private boolean isRefreshing = false;

    /**
     * Set to true by any scroll state change and never cleared in this class.
     */
    public boolean isManual = false;

    private int mScrollBack;  // used for scroll back to header

    public XListViewForChat(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListViewForChat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListViewForChat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new AccelerateInterpolator());
        // XListViewForChat need the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        super.setOnScrollListener(this);

        // init header view
        mHeader = new XHeaderViewForChat(context);
        mHeaderContent = (RelativeLayout) mHeader
                .findViewById(R.id.header_content);
        addHeaderView(mHeader);

        // init header height
        ViewTreeObserver observer = mHeader.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @SuppressLint("NewApi")
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    // Reads the content height once layout has happened; the branch below chooses
                    // the removal method by API level because the older name is deprecated from
                    // JELLY_BEAN on.
                    mHeaderHeight = mHeaderContent.getHeight();
                    ViewTreeObserver observer = getViewTreeObserver();
                    if (observer != null) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            observer.removeGlobalOnLayoutListener(this);
                        } else {
                            observer.removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });
        }
    }

    /**
     * @param enable that need auto refresh
     */
    public void setAutoRefreshEnable(boolean enable) {
        mEnableAutoRefresh = enable;
        if (!enable) { // disable, hide the content
            // Only collapses the header; a refresh already running keeps isRefreshing set until
            // stopAutoRefresh is called.
            mHeader.setVisibleHeight(0);
        }
    }

    public void setRefreshFinishListener(RefreshFinishListener refreshFinishListener) {
        mRefreshFinishListener = refreshFinishListener;
    }

    public void stopAutoRefresh() {
        if (isRefreshing) {
            // 0 is not STATE_REFRESHING, so this hides the progress bar.
            mHeader.setState(0);
            mHeader.setVisibleHeight(0);
        }
        isRefreshing = false;
        // The finish listener is notified on every call, even when no refresh was running.
        if (mRefreshFinishListener != null) {
            mRefreshFinishListener.onRefreshFinish();
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    /**
     * auto refresh like wechat when scroll to the top and then scroll back
     * auto refresh will be called
     */
    public void autoRefreshLikeWechat() {
        // The guard stops repeated idle events from restarting the animation or queuing another
        // load.
        if (!isRefreshing) {
            isRefreshing = true;
            mScrollBack = SCROLL_TO_HEADER;
            mHeader.setState(XHeaderViewForChat.STATE_REFRESHING);
            // Animates a value from 0 to mHeaderHeight over 150 ms, and computeScroll copies it
            // into the header height each frame; e.g. a 60 px header grows from 0 to 60.
            mScroller.startScroll(0, 0, 0, mHeaderHeight, SCROLL_DURATION);
            // Removing first leaves at most one pending callback; the 750 ms delay lets the 150 ms
            // opening animation finish before loading starts.
            removeCallbacks(refreshRunnable);
            postDelayed(refreshRunnable, 750);
        }
    }

    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    private void refresh() {
        // Rechecked at run time so that a stopAutoRefresh within the 750 ms delay cancels the load
        // request.
        if (isRefreshing)
            if (mListener != null)
                mListener.onAutoRefresh();
    }

    private void invokeOnScrolling() {
        if (mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener listener = (OnXScrollListener) mScrollListener;
            listener.onXScrolling(this);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_TO_HEADER) {
                mHeader.setVisibleHeight(mScroller.getCurrY());
            }

            // Invalidating keeps computeScroll being called each frame until the Scroller reports
            // it has finished.
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the caller's listener instead of replacing the proxy registered in
        // initWithContext, so auto refresh keeps receiving scroll events.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        isManual = true;
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        // Fires only when scrolling stops with position 0, which is the header row, visible and no
        // refresh already running.
        if (scrollState == SCROLL_STATE_IDLE
                && !isRefreshing && mEnableAutoRefresh
                && getFirstVisiblePosition() == 0) { // scroll to first position at idle state.
            autoRefreshLikeWechat();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    // pending delayed selection, replaced by each new call
    private Runnable mRunnable;

    @Override
    public void setSelection(final int position) {
        // Cancelling the pending runnable means a burst of calls selects only the last position,
        // 100 ms after the final call.
        removeCallbacks(mRunnable);
        postDelayed(mRunnable = new Runnable() {
            @Override
            public void run() {
                XListViewForChat.super.setSelection(position);
            }
        }, 100);
    }

    public interface IXListViewListener {
        public void onAutoRefresh();
    }

    public interface OnXScrollListener extends OnScrollListener {
        public void onXScrolling(View view);
    }

    /**
     * auto refresh to stop refreshing
     */
    public interface RefreshFinishListener {

        void onRefreshFinish();

    }
}
