package com.valnorix.higo.ui.buyerCircle;

import com.valnorix.higo.widget.refreshable.PullToRefreshBase;

/**
 * Pull-down on the buyer circle home: loads the circle again.
 */
class CircleRefreshListener implements PullToRefreshBase.OnRefreshListener {
    private final FragmentBuyerCircle fragment;

    CircleRefreshListener(FragmentBuyerCircle fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Every pull starts a full load; the callback ends the pull on both success and error.
        fragment.loadData();
    }
}
