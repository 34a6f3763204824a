/*
 * Wraps any adapter in WrapAdapter so that row 0 is always the refresh header and the last row the
 * load-more footer, with the inner adapter's positions and change notices shifted by one.
 * onTouchEvent grows the header by half the finger's travel while the list is at its top, and on
 * release past refreshDistance it calls onRefresh. onScrollStateChanged calls onLoadMore when
 * scrolling stops at the bottom. The caller must end either load with refreshComplete or
 * loadMoreComplete, which clear the busy flags and set the footer state from dataTotal. The inner
 * adapter is observed only while the view is attached.
 */
package com.valnorix.higo.widget.higorecylerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.utils.DisplayUtil;

/**
 * A recycler view with pull-to-refresh (a header row that grows with the pull; released far
 * enough it refreshes) and load-more (a LoadingMoreFooter row; the next page is asked for when
 * the list stops at its end while the rows shown are fewer than the data total).
 */
public class HigoRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Negative, so they don't clash with an inner adapter's view types as long as those are
     * non-negative.
     */
    private static final int TYPE_HEADER = -10001;
    private static final int TYPE_FOOTER = -10002;

    /**
     * One header view is reused for every header row; its layout height is the pull distance
     * shown.
     */
    private final TextView refreshHeader;
    private final LoadingMoreFooter footer;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    /**
     * -1 means the total is unknown, and hasMore then always reports true.
     */
    private int dataTotal = -1;
    private boolean isRefreshing;
    private boolean isLoadingMore;
    /**
     * -1 marks that no touch is tracked; a move with no prior down starts tracking from its own
     * position.
     */
    private float lastY = -1;
    /**
     * 60dp in pixels, e.g. 120px at density 2; the header must reach this height on release to
     * start a refresh.
     */
    private final int refreshDistance;

    public HigoRecyclerView(Context context) {
        this(context, null);
    }

    public HigoRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HigoRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new TextView(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footer = new LoadingMoreFooter(context);
        footer.setState(LoadingMoreFooter.STATE_COMPLETE);
        refreshDistance = DisplayUtil.dip2px(context, 60);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** The number of rows the server holds in all; loading more stops when they are shown. */
    public void setDataTotal(int total) {
        dataTotal = total;
    }

    /**
     * Always one header and one footer row, even with an empty or absent inner adapter.
     */
    public int getHeaderViewsCount() {
        return 1;
    }

    public int getFooterViewsCount() {
        return 1;
    }

    private boolean hasMore() {
        // Example: dataTotal 45 with 40 rows gives true, with 45 rows false, and with dataTotal -1
        // always true.
        int count = wrapAdapter == null ? 0 : wrapAdapter.inner.getItemCount();
        return dataTotal < 0 || count < dataTotal;
    }

    public void refreshComplete() {
        isRefreshing = false;
        setHeaderHeight(0);
        // Resets the footer too, so a refresh that replaced the rows also updates the load-more
        // state.
        loadMoreComplete();
    }

    public void loadMoreComplete() {
        isLoadingMore = false;
        int count = wrapAdapter == null ? 0 : wrapAdapter.inner.getItemCount();
        // More to load gives COMPLETE, ready for the next page. With none left it gives NOMORE
        // when there are rows, or EMPTY when there are none (e.g. dataTotal 0).
        footer.setState(hasMore() ? LoadingMoreFooter.STATE_COMPLETE : count > 0 ? LoadingMoreFooter.STATE_NOMORE : LoadingMoreFooter.STATE_EMPTY);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        // Negative heights from an upward drag are clamped to 0, which hides the header.
        lp.height = Math.max(0, height);
        refreshHeader.setLayoutParams(lp);
        // The text follows the state: the refreshing label while refreshing, the release label
        // once the height reaches refreshDistance, otherwise the pull label.
        refreshHeader.setText(isRefreshing ? "正在刷新..." : height >= refreshDistance ? "松开刷新" : "下拉刷新");
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            // The old inner adapter stops sending notices to a wrapper the list no longer shows.
            wrapAdapter.setObserving(false);
        }
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Changes made while detached went unobserved, so observing resumes and the whole list is
        // rebound.
        if (wrapAdapter != null && !wrapAdapter.observing) {
            wrapAdapter.setObserving(true);
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (wrapAdapter != null) {
            // Unregistering leaves the inner adapter holding no observer that leads back to this
            // view after it leaves the window.
            wrapAdapter.setObserving(false);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header and footer fill a whole grid row, and every other row takes one span;
                    // wrapAdapter is read at lookup time, so a later setAdapter is seen.
                    return wrapAdapter != null && wrapAdapter.isHeaderOrFooter(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only an idle stop can trigger loading, and only when no load or refresh is running and
        // rows remain to fetch.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingMore || isRefreshing || !hasMore()) {
            return;
        }
        // canScrollVertically(1) is false when the list sits at its bottom; an empty inner list
        // never loads more, so the first page is left to the caller.
        if (!canScrollVertically(1) && wrapAdapter != null && wrapAdapter.inner.getItemCount() > 0) {
            // Set before the callback so that repeated idle states cannot ask for the same page
            // again before loadMoreComplete.
            isLoadingMore = true;
            footer.setState(LoadingMoreFooter.STATE_LAODING);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so dy is unaffected by the header pushing the list down.
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = e.getRawY();
                }
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (!isRefreshing && !canScrollVertically(-1) && (dy > 0 || refreshHeader.getHeight() > 0)) {
                    // The header moves by half the finger's travel, so reaching 120px takes 240px
                    // of pull; while it is showing, upward moves shrink it.
                    setHeaderHeight((int) (refreshHeader.getLayoutParams().height + dy / 2));
                    if (refreshHeader.getLayoutParams().height > 0) {
                        // Consuming the move keeps RecyclerView from scrolling while the header is
                        // showing.
                        return true;
                    }
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the pull.
                lastY = -1;
                if (!isRefreshing && refreshHeader.getLayoutParams().height >= refreshDistance && loadingListener != null) {
                    isRefreshing = true;
                    // The header snaps to refreshDistance and stays there until refreshComplete.
                    setHeaderHeight(refreshDistance);
                    loadingListener.onRefresh();
                } else if (!isRefreshing) {
                    // A short pull snaps back; during a refresh the header keeps its height.
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    /** Puts the refresh header before and the loading footer after the screen's own rows. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        /**
         * The caller's adapter; its positions are the wrapper's minus one.
         */
        final Adapter inner;
        final AdapterDataObserver observer;
        boolean observing;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    // Adding 1 maps inner positions past the header, so inner row 0 is wrapper row
                    // 1.
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    // A move is reported as a full change rather than mapping both positions.
                    notifyDataSetChanged();
                }
            };
            setObserving(true);
        }

        void setObserving(boolean on) {
            // The guard keeps registering and unregistering paired, since setAdapter, attach and
            // detach may each call this with the current state.
            if (on == observing) {
                return;
            }
            observing = on;
            if (on) {
                inner.registerAdapterDataObserver(observer);
            } else {
                inner.unregisterAdapterDataObserver(observer);
            }
        }

        boolean isHeaderOrFooter(int position) {
            // With an empty inner adapter the count is 2, so positions 0 and 1 are the header and
            // the footer.
            return position == 0 || position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            // Header and footer have no stable id.
            return isHeaderOrFooter(position) ? NO_ID : inner.getItemId(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                View v = viewType == TYPE_HEADER ? refreshHeader : footer;
                // The same header or footer view may be handed to a new holder, and a view can
                // have only one parent, so it is taken from its old one first.
                if (v.getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                // In a staggered grid a row spans all columns only through its own layout params;
                // the header keeps its current pull height.
                if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, v.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT : v.getLayoutParams().height);
                    lp.setFullSpan(true);
                    v.setLayoutParams(lp);
                }
                return new SimpleHolder(v);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer need no binding, because their content is set directly by this
            // view.
            if (!isHeaderOrFooter(position)) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
