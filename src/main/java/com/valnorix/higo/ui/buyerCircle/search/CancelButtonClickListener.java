package com.valnorix.higo.ui.buyerCircle.search;

import android.view.View;

import com.valnorix.higo.utils.DateUtils;

/**
 * The cancel button of the circle search: hides the keyboard and leaves the search.
 */
class CancelButtonClickListener implements View.OnClickListener {
    private final ActivityBuyerCircleSearch activity;

    CancelButtonClickListener(ActivityBuyerCircleSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before finish, while the search view is still attached to its
        // window.
        DateUtils.hideSoftInput(activity, activity.searchView);
        activity.finish();
    }
}
