package com.valnorix.higo.ui.buyerCircle.new_circle;

/**
 * The answer of the first load of the buyer circle list (reloadData): as a refresh, and it also
 * closes the loading dialog that reloadData showed.
 */
class NewCircleLoadMoreCallback extends NewCircleLoadCallback {

    NewCircleLoadMoreCallback(FragmentBuyerCircleNew fragment) {
        super(fragment);
    }

    @Override
    void done() {
        // Refresh handling runs first; the dialog closes only while the fragment still has its
        // activity.
        super.done();
        if (fragment.activity != null) {
            fragment.activity.dismissDialog();
        }
    }
}
