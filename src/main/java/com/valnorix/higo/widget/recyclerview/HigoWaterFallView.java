/*
 * Wraps BaseWaterFallView to drive a load-more footer: setAdapter makes that footer the adapter's
 * only footer, and the listener set through setWaterFallEventListener asks the caller for the next
 * page when the list reaches its bottom. The caller reports the expected total with setDataTotal
 * or addDataTotal and calls loadMoreComplete after each page arrives. That call compares the total
 * with the adapter's content count to set the footer state and the hasMore flag that gates the
 * next request. setAdapter must run before loadMoreComplete, which reads the adapter it stores.
 */
package com.valnorix.higo.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valnorix.higo.widget.higorecylerview.LoadingMoreFooter;

public class HigoWaterFallView extends BaseWaterFallView {

    private HigoWaterFallViewAdapter higoWaterFallViewAdapter;
    private int previousTotal = 0;//数据总数,用于判断是否还有下一页
    private boolean hasMore = true;
    private LoadingMoreFooter loadingMoreFooter;
    private boolean canShowEmptyTip = true;//是否显示空view

    public HigoWaterFallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingMoreFooter = new LoadingMoreFooter(context);
    }

    @Override
    public void setWaterFallEventListener(final WaterFallEventListener listener) {
        // Each callback is forwarded only when listener is non-null. onReachBottom also switches
        // the footer to state 0 and calls onHasMore, but only while hasMore is true and the footer
        // is not already in state 0, so repeated bottom events during one page load request it
        // once.
        super.setWaterFallEventListener(new WaterFallEventListener() {
            @Override
            public void onReachTop() {
                if (listener != null)
                    listener.onReachTop();
            }

            @Override
            public void onReachBottom() {
                if (listener != null) {
                    listener.onReachBottom();
                    if (hasMore && loadingMoreFooter.getCurrentStatus() != 0) {
                        loadingMoreFooter.setState(0);
                        loadingMoreFooter.setVisibility(View.VISIBLE);
                        listener.onHasMore();
                    }
                }
            }

            @Override
            public void onScroll(int super_dx, int super_dy) {
                if (listener != null)
                    listener.onScroll(super_dx, super_dy);
            }

            @Override
            public void onScrollUp() {
                if (listener != null)
                    listener.onScrollUp();
            }

            @Override
            public void onScrollDown() {
                if (listener != null)
                    listener.onScrollDown();
            }
        });
    }

    @Override
    public void setAdapter(HigoWaterFallViewAdapter adapter) {
        // Existing footers are cleared before loadingMoreFooter is added, so setting the same
        // adapter again does not add it twice.
        higoWaterFallViewAdapter = adapter;
        adapter.clearFooter();
        adapter.addFooter(loadingMoreFooter);
        super.setAdapter(adapter);
    }

    public void removeFooter() {
        adapter.removeFooter(loadingMoreFooter);
        adapter.notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        // Example: a total of 50 with 20 items loaded gives state 1 and keeps paging. At 50 items
        // the footer takes state 2 and is removed. With no items it stays in the list in state 3.
        if (previousTotal > higoWaterFallViewAdapter.getRealCount()) {
            loadingMoreFooter.setState(1);
            hasMore = true;
        } else {
            if (higoWaterFallViewAdapter.getRealCount() > 0) {
                loadingMoreFooter.setState(2);
                higoWaterFallViewAdapter.removeFooter(loadingMoreFooter);
                higoWaterFallViewAdapter.notifyDataSetChanged();
            } else {
                loadingMoreFooter.setState(3);
            }
            hasMore = false;
        }
    }

    public boolean isHasMore() {
        // Computed from the counts rather than from the hasMore field, and false before any
        // adapter is set.
        return higoWaterFallViewAdapter != null && previousTotal > higoWaterFallViewAdapter.getRealCount();
    }

    public void setDataTotal(int total) {
        previousTotal = total;
    }

    public void addDataTotal(int total) {
        previousTotal += total;
    }

    /**
     * 设置是否可以显示空view
     */
    public void setCanShowEmptyTip(boolean isCan){
        canShowEmptyTip = isCan;
        if (loadingMoreFooter != null){
            loadingMoreFooter.setCanShowEmptyTip(canShowEmptyTip);
        }
    }
}
