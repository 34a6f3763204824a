package com.valnorix.higo.widget.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.valnorix.higo.widget.refreshable.PullToRefreshBase;

/**
 * The pull-to-refresh container of RefreshView2 (a drawn header above the content, the
 * slidable view deciding when a pull may start) for screens that listen with
 * PullToRefreshBase.OnRefreshListener and ask whether a refresh is running.
 */
public class RefreshView extends RefreshView2 {

    private boolean refreshing;

    public RefreshView(Context context) {
        super(context);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null listener is ignored, and any listener set earlier stays in place.
     */
    public void setOnRefreshListener(final PullToRefreshBase.OnRefreshListener listener) {
        if (listener == null) {
            return;
        }
        setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the screen's callback runs, so isRefreshing() is already true inside
                // it.
                refreshing = true;
                listener.onRefresh();
            }
        });
    }

    @Override
    public void onRefreshComplete() {
        // Cleared before the parent's completion runs. A completion call with no refresh running
        // leaves it false.
        refreshing = false;
        super.onRefreshComplete();
    }

    /** Whether a pull has started a refresh that the screen has not yet completed. */
    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Same switch as setCanRefresh, under the name pull-to-refresh screens use.
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        setCanRefresh(enabled);
    }
}
