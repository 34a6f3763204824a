/*
 * Adds a pull-down header and a load-more footer to a ListView. Touches at the top of the list
 * move headState through DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH by setting the header's top
 * padding. A release past the threshold hands over to the header's animation, which reports back
 * through onRefresh. Scroll events pass through one dispatcher installed at construction, and a
 * stop at the last row sets endState to loading and calls the load listener. The screen must call
 * onRefreshComplete and onLoadMoreComplete when its data arrives, because until then no second
 * refresh or load is started.
 */
package com.valnorix.higo.widget.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.widget.views.LinearLayoutForRefreshListView;

/**
 * List with pull-to-refresh (a drawn header, LinearLayoutForRefreshListView, that calls the
 * refresh listener when its animation has turned) and load-more (a footer that calls the load
 * listener when the list stops at its end, or on a click in manual mode).
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Header states; headState starts at DONE, and REFRESHING lasts from a full release until
     * onRefreshComplete.
     */
    private static final int DONE = 3;
    private static final int LOADING = 4;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_REFRESH = 0;
    private static final int PULL_TO_REFRESH = 1;
    /**
     * Divisor from finger travel to header movement: a 90 px drag moves the header by 30 px, so
     * the header follows at a third of the finger's speed.
     */
    private static final int HEADMOVESIZE = 3;
    /**
     * Footer states: loading while a page is fetched, plus two resting states that differ only in
     * the prompt shown (tap to load, or plain load-more).
     */
    private static final int ENDINT_LOADING = 1;
    private static final int ENDINT_MANUAL_LOAD_DONE = 2;
    private static final int ENDINT_AUTO_LOAD_DONE = 3;

    private LinearLayoutForRefreshListView headView;
    /**
     * Measured once in init; the header is hidden by a top padding of minus this height.
     */
    private int headViewHeight;
    /**
     * Pull distance, after dividing by HEADMOVESIZE, at which a pull becomes release-to-refresh.
     */
    private int headViewMargin;
    private View endRootView;
    private TextView endLoadTipsTextView;
    private ProgressBar endLoadProgressBar;
    private TextView emptyTipView;

    /**
     * One of the ENDINT_ values; it only matters once the footer exists.
     */
    private int endState;
    private int headState;
    /**
     * Y of the touch where the current pull started, taken only while the header row is the first
     * visible row.
     */
    private int startY;
    /**
     * True once startY is taken for this gesture; cleared on up or cancel.
     */
    private boolean isRecored;
    /**
     * Set when a pull crosses into release-to-refresh, so that moving back under the threshold
     * does not restart the header's drawing.
     */
    private boolean isBack;
    private boolean canRefresh;
    private boolean isCanLoadMore = true;
    private boolean isAutoLoadMore = true;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnListScrollListener listScrollListener;
    /**
     * Set through setOnScrollListener; when present it receives scroll events in place of this
     * list's own handlers.
     */
    private OnScrollListener outerScrollListener;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
        headView = new LinearLayoutForRefreshListView(context);
        headView.setBackgroundColor(getResources().getColor(R.color.refresh_view_bg));
        // The header has no content of its own: its top padding is its height, which the pull sets.
        headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headViewHeight = headView.getMeasuredHeight();
        headViewMargin = DisplayUtil.dip2px(context, 20);
        // A negative top padding equal to the height pushes the header out of sight above the
        // first row.
        headView.setPadding(0, -1 * headViewHeight, 0, 0);
        // This callback from the header, fired when its refresh animation has turned, is what
        // starts a refresh; the touch code only starts the animation.
        headView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshListView.this.onRefresh();
            }
        });
        // Added in the constructor, before any adapter, so it is the first row, position 0, which
        // the touch code checks with getFirstVisiblePosition.
        addHeaderView(headView, null, false);
        headState = DONE;
        // Installed on super so that the override below, which only stores the screen's listener,
        // cannot replace it; each event goes first to listScrollListener, then to the screen's
        // listener or, if none, to this list's own handlers.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (listScrollListener != null) {
                    // OnListScrollListener is given only the state, without the view.
                    listScrollListener.onScrollStateChanged(scrollState);
                }
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                } else {
                    RefreshListView.this.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listScrollListener != null) {
                    listScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                } else {
                    RefreshListView.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * Turning load-more on creates the footer on first use even without a listener; turning it off
     * only hides the footer, which keeps its endState for when it is turned on again.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        isCanLoadMore = canLoadMore;
        if (isCanLoadMore && endRootView == null) {
            addFooterView();
        } else if (endRootView != null) {
            endRootView.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
            if (canLoadMore) {
                changeEndViewByState();
            }
        }
    }

    public boolean isCanLoadMore() {
        return isCanLoadMore;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public boolean isCanRefresh() {
        return canRefresh;
    }

    /**
     * A stop at the end reads this at once, but the footer's prompt changes only when endState is
     * next reset, by onLoadMoreComplete or a stop in manual mode.
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        isAutoLoadMore = autoLoadMore;
    }

    private void addFooterView() {
        endRootView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_listview_footer, this, false);
        endLoadProgressBar = (ProgressBar) endRootView.findViewById(R.id.pull_to_refresh_progress);
        endLoadTipsTextView = (TextView) endRootView.findViewById(R.id.load_more);
        endRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guards as a stop at the end: no second load while one is running, and none
                // while a refresh is in progress.
                if (isCanLoadMore && endState != ENDINT_LOADING && !(canRefresh && headState == REFRESHING)) {
                    endState = ENDINT_LOADING;
                    onLoadMore();
                }
            }
        });
        addFooterView(endRootView, null, false);
        // The footer starts in the resting state that matches the current mode.
        endState = isAutoLoadMore ? ENDINT_AUTO_LOAD_DONE : ENDINT_MANUAL_LOAD_DONE;
        changeEndViewByState();
    }

    /** A refresh listener also turns pull-to-refresh on; null is ignored. */
    public void setOnRefreshListener(OnRefreshListener listener) {
        if (listener != null) {
            refreshListener = listener;
            canRefresh = true;
        }
    }

    /** A load listener adds the footer when load-more is on; null is ignored. */
    public void setOnLoadListener(OnLoadMoreListener listener) {
        if (listener != null) {
            loadMoreListener = listener;
            if (isCanLoadMore && endRootView == null) {
                addFooterView();
            }
        }
    }

    public void setOnListScrollListener(OnListScrollListener listener) {
        listScrollListener = listener;
    }

    /**
     * As on a ListView, the listener set replaces the list's own handling ({@link #onScroll},
     * {@link #onScrollStateChanged}): a listener that wants it calls them itself. The list
     * reads its positions from itself, so the pull and the load-more work either way.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        outerScrollListener = l;
    }

    private void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void onLoadMore() {
        if (loadMoreListener != null) {
            // Callers set endState to loading first, so this shows the loading text and spinner
            // before the listener runs.
            changeEndViewByState();
            loadMoreListener.onLoadMore();
        }
    }

    /** Ends the refresh: the header plays its finish and slides away, new pulls are taken again. */
    public void onRefreshComplete() {
        // Reset before the header's finish so that a pull can start again at once.
        headState = DONE;
        headView.refreshComplete();
    }

    /** Ends a load: the footer goes back to its resting prompt so the next page can load. */
    public void onLoadMoreComplete() {
        // This is also what lets the next stop at the end load: until it runs, endState stays
        // loading and every load trigger is refused.
        endState = isAutoLoadMore ? ENDINT_AUTO_LOAD_DONE : ENDINT_MANUAL_LOAD_DONE;
        changeEndViewByState();
    }

    /** Shows a tip (e.g. "nothing here") under the list's rows. */
    public void showEmptyTip(int resId) {
        if (emptyTipView == null) {
            emptyTipView = new TextView(getContext());
            emptyTipView.setGravity(Gravity.CENTER);
            int pad = DisplayUtil.dip2px(getContext(), 40);
            emptyTipView.setPadding(pad, pad, pad, pad);
            emptyTipView.setTextColor(getResources().getColor(R.color.common_999999));
            // A second footer, added after the load-more footer when that exists; it is created
            // once and reused until hideEmptyTip.
            addFooterView(emptyTipView, null, false);
        }
        emptyTipView.setText(resId);
        emptyTipView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyTip() {
        if (emptyTipView != null) {
            // Removed rather than hidden, so the next showEmptyTip builds a new view.
            removeFooterView(emptyTipView);
            emptyTipView = null;
        }
    }

    /** The list's own handling of a scroll: nothing beyond what subclasses add. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** The list's own handling of a scroll state: a stop at the end loads more. */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Without the footer there is nothing to show a load in, so neither mode reacts.
        if (!isCanLoadMore || endRootView == null) {
            return;
        }
        // getCount counts the header and footer rows too, so count is the footer's position, and
        // reaching it means the footer is on screen; with no adapter getCount is 0, count is -1
        // and nothing loads.
        int count = getCount() - 1;
        if (getLastVisiblePosition() >= count && count > 0 && scrollState == SCROLL_STATE_IDLE && endState != ENDINT_LOADING) {
            // Auto mode starts the load at once unless a refresh is running; in that case the
            // state stays resting, so the next stop at the end tries again.
            if (isAutoLoadMore) {
                if (!canRefresh || headState != REFRESHING) {
                    endState = ENDINT_LOADING;
                    onLoadMore();
                }
            } else {
                // Manual mode only shows the tap prompt; the load waits for a click on the footer.
                endState = ENDINT_MANUAL_LOAD_DONE;
                changeEndViewByState();
            }
        }
    }

    private void changeEndViewByState() {
        if (endRootView == null) {
            return;
        }
        // A disabled load-more always hides the footer, whatever endState holds.
        if (!isCanLoadMore) {
            endRootView.setVisibility(View.GONE);
            return;
        }
        endRootView.setVisibility(View.VISIBLE);
        switch (endState) {
            case ENDINT_LOADING:
                endLoadTipsTextView.setText(R.string.p2refresh_doing_end_refresh);
                endLoadProgressBar.setVisibility(View.VISIBLE);
                break;
            case ENDINT_MANUAL_LOAD_DONE:
                endLoadTipsTextView.setText(R.string.p2refresh_end_click_load_more);
                endLoadProgressBar.setVisibility(View.GONE);
                break;
            // ENDINT_AUTO_LOAD_DONE, and any other value, show the plain load-more prompt.
            default:
                endLoadTipsTextView.setText(R.string.p2refresh_end_load_more);
                endLoadProgressBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pulls are ignored entirely while a page is loading at the bottom, and the list then
        // scrolls as usual.
        if (canRefresh && !(isCanLoadMore && endState == ENDINT_LOADING)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start is taken only when the header row is the first visible row, so a
                    // drag that begins lower in the list cannot pull the header.
                    if (getFirstVisiblePosition() == 0 && !isRecored) {
                        isRecored = true;
                        startY = (int) event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (headState == PULL_TO_REFRESH) {
                        headState = DONE;
                        // A release before the threshold hides the header again without
                        // refreshing.
                        headView.setPadding(0, -1 * headViewHeight, 0, 0);
                    } else if (headState == RELEASE_TO_REFRESH) {
                        // The header's animation calls the refresh listener once its arc has
                        // turned; a pull shorter than 150 px only slides it back.
                        headState = REFRESHING;
                        headView.startCircle();
                        if (headView.getPaddingTop() < 150) {
                            headState = DONE;
                            headView.reverse();
                        }
                        headView.invalidate();
                    }
                    isRecored = false;
                    isBack = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) event.getY();
                    // A drag that began lower down starts a pull once the list has scrolled back
                    // to its first row, measured from that point.
                    if (!isRecored && getFirstVisiblePosition() == 0) {
                        isRecored = true;
                        startY = tempY;
                    }
                    if (headState != REFRESHING && isRecored && headState != LOADING) {
                        // Integer division, truncated toward zero: if headViewMargin were 60, a
                        // 180 px downward drag gives moved 60 and reaches release-to-refresh.
                        int moved = (tempY - startY) / HEADMOVESIZE;
                        if (headState == RELEASE_TO_REFRESH) {
                            // Keeps the list at its top while the header is being pulled.
                            setSelection(0);
                            // Back under the threshold but still below the start: the pull returns
                            // to pull-to-refresh without restarting the header.
                            if (moved < headViewMargin && tempY - startY > 0) {
                                headState = PULL_TO_REFRESH;
                                changeHeaderViewByState();
                            } else if (tempY - startY <= 0) {
                                headState = DONE;
                            }
                        } else if (headState == PULL_TO_REFRESH) {
                            setSelection(0);
                            if (moved >= headViewMargin) {
                                headState = RELEASE_TO_REFRESH;
                                // Marks that the next return to pull-to-refresh comes from the
                                // release state.
                                isBack = true;
                            } else if (tempY - startY <= 0) {
                                headState = DONE;
                                headView.setPadding(0, -1 * headViewHeight, 0, 0);
                            }
                        } else if (headState == DONE && tempY - startY > 0) {
                            headState = PULL_TO_REFRESH;
                            changeHeaderViewByState();
                        }
                        if (headState == PULL_TO_REFRESH || headState == RELEASE_TO_REFRESH) {
                            // Top padding is moved minus the height, so the header comes into view
                            // as moved grows and is fully shown at moved equal to headViewHeight;
                            // returning true consumes the move so the list itself does not scroll.
                            headView.setPadding(0, moved - headViewHeight, 0, 0);
                            return true;
                        }
                    }
                    break;
            }
        }
        // All other events, and every event while refresh is off or a load is running, get the
        // normal ListView handling.
        return super.onTouchEvent(event);
    }

    /**
     * Restarts the header only for a pull begun from rest; a return from release-to-refresh only
     * clears isBack.
     */
    private void changeHeaderViewByState() {
        if (headState == PULL_TO_REFRESH) {
            if (isBack) {
                isBack = false;
            } else {
                headView.restart();
            }
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** The older name of the load-more listener. */
    public interface OnLoadListener extends OnLoadMoreListener {
    }

    /**
     * Receives each scroll before the screen's own listener, whether or not that listener is set.
     */
    public interface OnListScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(int scrollState);
    }
}
