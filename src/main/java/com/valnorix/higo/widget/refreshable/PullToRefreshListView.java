/*
 * Puts a ListView, built with the container's XML attributes, inside PullToRefreshBase. The shared
 * list checks allow a pull at the top when the first row is fully shown and at the bottom when the
 * last is, as the mode allows.
 */
package com.valnorix.higo.widget.refreshable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that refreshes when pulled at its top (and, in BOTH mode, loads more when pulled at its
 * bottom).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        // Passes straight through to the inner list, so callers need not fetch it first.
        mRefreshableView.setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isListAtStart(mRefreshableView);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isListAtEnd(mRefreshableView);
    }
}
