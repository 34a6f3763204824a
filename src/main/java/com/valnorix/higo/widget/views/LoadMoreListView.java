package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.valnorix.higo.widget.higorecylerview.LoadingMoreFooter;

/**
 * A list that asks for its next page when it stops scrolling at its end while more pages exist,
 * showing a loading footer until the page has come (onLoadMoreComplete).
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private LoadingMoreFooter footer;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean hasMore;
    private boolean isLoading;
    private boolean isBottom;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        footer = new LoadingMoreFooter(context);
        // Starts in the complete state, which holds until a page is asked for.
        footer.setState(LoadingMoreFooter.STATE_COMPLETE);
        // the footer's own params are a plain ViewGroup's; a list's fixed views need the list's
        footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added as not selectable, so the footer takes no part in item clicks.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** Whether the server has pages after the ones shown. */
    public void setIsHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // While a page is loading, the footer keeps its loading state, and onLoadMoreComplete then
        // shows no-more.
        if (!hasMore && !isLoading) {
            footer.setState(LoadingMoreFooter.STATE_NOMORE);
        }
    }

    /** The page asked for has come (or failed): the footer hides and the next page may load. */
    public void onLoadMoreComplete() {
        isLoading = false;
        footer.setState(hasMore ? LoadingMoreFooter.STATE_COMPLETE : LoadingMoreFooter.STATE_NOMORE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling stops at the end. isBottom comes from the last onScroll, and
        // isLoading keeps it to one request at a time.
        if (scrollState == SCROLL_STATE_IDLE && isBottom && hasMore && !isLoading && onLoadMoreListener != null) {
            isLoading = true;
            footer.setState(LoadingMoreFooter.STATE_LAODING);
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With first 15 and 5 visible out of 20, the list is at its end. The footer counts in the
        // total.
        isBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
