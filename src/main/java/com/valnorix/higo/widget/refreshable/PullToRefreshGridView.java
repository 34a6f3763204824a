/*
 * Puts a GridView, built with the container's XML attributes so that columns and spacing set there
 * apply, inside PullToRefreshBase. The shared list edge checks decide when a pull can start: at
 * the top when the first row is fully shown, at the bottom when the last one is.
 */
package com.valnorix.higo.widget.refreshable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that refreshes when pulled at its top; its XML attributes (columns, spacing) are the
 * grid's.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshGridView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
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
