package com.valnorix.higo.ui.buyerCircle.search;

import android.view.View;

/**
 * The clear button of the circle search box: empties the box and shows the area/brand panel again.
 */
class DeleteButtonClickListener implements View.OnClickListener {
    private final ActivityBuyerCircleSearch activity;

    DeleteButtonClickListener(ActivityBuyerCircleSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchView.setText("");
        // The area/brand panel comes back at once for the emptied box.
        activity.showAreaBrand();
    }
}
