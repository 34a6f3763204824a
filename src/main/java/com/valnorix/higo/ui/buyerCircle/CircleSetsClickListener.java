package com.valnorix.higo.ui.buyerCircle;

import android.view.View;

import com.valnorix.higo.ui.buyerCircle.search.ActivityCircleAll;

/**
 * The expand button of a set: opens the full list of the set's groups.
 */
class CircleSetsClickListener implements View.OnClickListener {
    private final ViewBuyerCircleSets view;

    CircleSetsClickListener(ViewBuyerCircleSets view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Nothing opens before a set is bound; the id is passed as a string.
        if (view.data != null) {
            ActivityCircleAll.open(view.activity, "" + view.data.id, view.data.title);
        }
    }
}
