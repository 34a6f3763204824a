/*
 * Draws one extra header view over a RefreshListView without adding it as a child. onMeasure
 * measures it, layoutHeaderView fills and places it, dispatchDraw paints it after the rows, and
 * onInterceptTouchEvent turns an up event inside it into a header click. The header only appears
 * once layoutHeaderView has run for a position, because that is the only place that sets it
 * visible. An adapter wrapped in a HeaderViewListAdapter is unwrapped before the
 * PinnedHeaderAdapter check.
 */
package com.valnorix.higo.ui.life_show;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.valnorix.higo.widget.refreshlistview.RefreshListView;

/**
 * Refresh list whose group header stays pinned at the top while its group scrolls by, and is
 * pushed up by the next group. The adapter (a PinnedHeaderAdapter) tells for each first visible
 * position whether the header is hidden (1), pinned (2) or being pushed off (3), and fills it.
 */
public class PinnedHeaderListView extends RefreshListView {

    public interface PinnedHeaderAdapter {
        int getHeaderViewState(int position);

        void fillHeaderView(View headerView, int position);

        void headerViewClick(int position);
    }

    /**
     * State 2 (pinned) has no constant here; any state other than these two lays the header out at
     * top 0.
     */
    private static final int STATE_GONE = 1;
    private static final int STATE_PUSHED_UP = 3;

    private View mHeaderView;
    private boolean mHeaderVisible;
    private int mHeaderPosition;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View headerView) {
        mHeaderView = headerView;
        requestLayout();
    }

    private PinnedHeaderAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    /**
     * Places the pinned header for the first visible position (called from the scroll listener).
     */
    public void layoutHeaderView(int position) {
        PinnedHeaderAdapter adapter = pinnedAdapter();
        // Returning here leaves mHeaderVisible as it was before the call.
        if (mHeaderView == null || adapter == null) {
            return;
        }
        // The position is stored so a tap on the header reports the group the header is currently
        // showing.
        mHeaderPosition = position;
        int state = adapter.getHeaderViewState(position);
        if (state == STATE_GONE) {
            mHeaderVisible = false;
            return;
        }
        int top = 0;
        if (state == STATE_PUSHED_UP) {
            View first = getChildAt(0);
            int bottom = first == null ? 0 : first.getBottom();
            int height = mHeaderView.getHeight();
            // A pushed-up header moves up by the part the first row no longer covers. For example,
            // a 40 px header over a first row ending at 25 px gets top -15, so its bottom meets
            // the next row. Once the row's bottom reaches the header height, the header stays at
            // 0.
            top = bottom < height ? bottom - height : 0;
        }
        adapter.fillHeaderView(mHeaderView, position);
        // The header is laid out with the size from onMeasure, because the list never lays it out
        // as one of its children.
        mHeaderView.layout(0, top, mHeaderView.getMeasuredWidth(), top + mHeaderView.getMeasuredHeight());
        mHeaderVisible = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible && mHeaderView != null) {
            // The header is drawn after the rows so that it covers them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        PinnedHeaderAdapter adapter = pinnedAdapter();
        // Only ACTION_UP is checked, and only against Y, so an up anywhere in the header's
        // vertical band counts as a click and the event is taken from the list.
        if (mHeaderVisible && mHeaderView != null && adapter != null && ev.getAction() == MotionEvent.ACTION_UP
                && ev.getY() >= mHeaderView.getTop() && ev.getY() <= mHeaderView.getBottom()) {
            adapter.headerViewClick(mHeaderPosition);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
