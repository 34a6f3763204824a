/*
 * Puts an ExpandableListView, built with the container's XML attributes, inside PullToRefreshBase.
 * It is ready to pull at its start when its first row is fully shown and at its end when its last
 * row is; the mode decides which of these are used.
 */
package com.valnorix.higo.widget.refreshable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list that refreshes when pulled at its top.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshExpandableListView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ExpandableListView(context, attrs);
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
