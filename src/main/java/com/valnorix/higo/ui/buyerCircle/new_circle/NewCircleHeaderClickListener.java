package com.valnorix.higo.ui.buyerCircle.new_circle;

import android.view.View;

import com.valnorix.higo.ui.buyerCircle.CircleHeaderClickListener;

/**
 * The share button of the buyer circle list's title bar: shares the circle home.
 */
class NewCircleHeaderClickListener implements View.OnClickListener {
    private final FragmentBuyerCircleNew fragment;

    NewCircleHeaderClickListener(FragmentBuyerCircleNew fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The same share as the circle home; nothing opens while the fragment has no activity.
        CircleHeaderClickListener.share(fragment.activity);
    }
}
