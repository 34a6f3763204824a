package com.valnorix.higo.ui.buyerCircle.new_circle;

import com.valnorix.higo.widget.refreshable.PullToRefreshBase;

/**
 * Pull-down on the buyer circle list: loads the circle again, without the loading dialog.
 */
class NewCircleRefreshListener implements PullToRefreshBase.OnRefreshListener {
    private final FragmentBuyerCircleNew fragment;

    NewCircleRefreshListener(FragmentBuyerCircleNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Calls loadData rather than reloadData, so no loading dialog is shown over the pull.
        fragment.loadData();
    }
}
