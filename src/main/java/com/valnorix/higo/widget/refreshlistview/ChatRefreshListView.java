/*
 * Keeps a header above the list items, measured once at construction and hidden by a negative top
 * padding equal to its own height. The list listens to its own scrolling: when scrolling stops
 * with position 0 at the top, loading is enabled and no load is running, it shows the header,
 * moves to Loading and asks the listener to load more. The caller then calls onLoadMoreComplete,
 * which hides the header and returns to Finishing so a later idle stop can trigger again.
 */
package com.valnorix.higo.widget.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.valnorix.higo.R;

public class ChatRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private View headView;

    private int headViewWidth = 0;

    private static final int Loading = 1;

    private static final int Finishing = 2;

    /**
     * Per instance, so the Loading/Finishing state of one list does not affect others; a list left
     * in Loading blocks only its own loading until onLoadMoreComplete is called.
     */
    private int currentState = Finishing;

    private int headViewHeight = 0;

    private OnLoadMoreListener loadMoreListener;

    /**
     * Stays false until setLoadMoreListener or setCanLoadMore(true); while false, idle stops never
     * show the header or start a load.
     */
    private boolean isCanLoadMore = false;

    public ChatRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public ChatRefreshListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public ChatRefreshListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    public void setCanLoadMore(boolean state) {
        isCanLoadMore = state;
    }

    private void init(Context context) {
        initHeadView(context);
        initAnimation();
        setOnScrollListener(this);
    }

    private void initHeadView(Context context) {
        // Inflated without a parent, so the view has no layout params yet and measureView falls
        // back to MATCH_PARENT by WRAP_CONTENT.
        headView = LayoutInflater.from(context).inflate(R.layout.chat_listview_head, null);
        measureView(headView);
        headViewWidth = headView.getMeasuredWidth();
        headViewHeight = headView.getMeasuredHeight();
        // A top padding of minus the measured height pulls the header fully out of view, e.g. a
        // 60px header gets -60.
        headView.setPadding(0, -1 * headViewHeight, 0, 0);
        headView.invalidate();
        this.addHeaderView(headView, null, false);
    }

    private void initAnimation() {
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        // Registering a listener also enables loading.
        isCanLoadMore = true;
    }

    public void onLoadMoreComplete() {
        currentState = Finishing;
        headView.setPadding(0, -headViewHeight, 0, 0);
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is UNSPECIFIED with size 0, so MATCH_PARENT or WRAP_CONTENT widths
        // stay unspecified, while an exact width such as 100 becomes EXACTLY 100.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive layout height is kept exactly, e.g. 48 gives EXACTLY 48; zero or a negative
        // constant lets the content decide the height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        switch (state) {
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Position 0 is the header itself; checking for Finishing stops repeated idle
                // stops at the top from starting a second load before onLoadMoreComplete.
                if (isCanLoadMore && this.getFirstVisiblePosition() == 0
                        && currentState == Finishing) {
                    currentState = Loading;
                    headView.setPadding(0, 0, 0, 0);
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }

    public interface OnLoadMoreListener {

        public void onLoadMore();

    }

}
