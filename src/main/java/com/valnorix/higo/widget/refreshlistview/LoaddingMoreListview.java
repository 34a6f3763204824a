/*
 * Extends a swipe-menu list with a footer placed below the items and a callback fired when
 * scrolling stops at the bottom. An anonymous scroll listener records on every scroll whether the
 * last item is visible; on an idle stop there while more data is expected, it resets the footer to
 * state 0 and calls the registered listener. The caller reports each result through
 * loadMoreComplete, which sets the footer state and whether later loads may start. The footer is
 * attached only by setAdapter.
 */
package com.valnorix.higo.widget.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.valnorix.higo.widget.higorecylerview.LoadingMoreFooter;
import com.valnorix.higo.widget.swipe.SwipeMenuListView;

public class LoaddingMoreListview extends SwipeMenuListView {

    private LoadingMoreFooter loadingMoreFooter;
    private boolean hasMore = true;
    private LoaddingStateListener listener;

    public LoaddingMoreListview(Context context) {
        super(context);
        init(context);
    }

    public LoaddingMoreListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoaddingMoreListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        loadingMoreFooter = new LoadingMoreFooter(context);
        loadingMoreFooter.setState(0);
        this.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Written by onScroll and read on the next scroll-state change.
            boolean isBottom = false;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                if (hasMore && isBottom
                        && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Skipped while the footer reports status 0, which is set at construction and
                    // here, so only a loadMoreComplete with more data (state 1) lets the next
                    // bottom stop fire again.
                    if (loadingMoreFooter.getCurrentStatus() != 0) {
                        loadingMoreFooter.setState(0);
                        loadingMoreFooter.setVisibility(View.VISIBLE);
                        if (listener != null) {
                            listener.startLoaddingMore();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True only when the last item is on screen, e.g. 10 first plus 8 visible equals
                // 18 total; the footer counts in the total.
                isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
    }

    public void setCancelLoaddingMore() {
        hasMore = false;
    }

    public void loadMoreComplete(boolean hasMore, int productSize) {
        if (hasMore) {
            loadingMoreFooter.setState(1);
            this.hasMore = true;
        } else {
            // With no more data, a positive productSize picks footer state 2, zero or less picks
            // state 3.
            if (productSize > 0) {
                loadingMoreFooter.setState(2);
            }else{
                loadingMoreFooter.setState(3);
            }
            this.hasMore = false;
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
        LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        loadingMoreFooter.setLayoutParams(layoutParams);
        // Runs on every setAdapter call; the footer is taken out first, so setting an adapter again
        // keeps it once.
        this.removeFooterView(loadingMoreFooter);
        this.addFooterView(loadingMoreFooter, null, false);
    }

    public interface LoaddingStateListener {
        public void startLoaddingMore();
    }

    public void setOnLoaddingMoreStateListener(LoaddingStateListener listener) {
        this.listener = listener;
    }
}
