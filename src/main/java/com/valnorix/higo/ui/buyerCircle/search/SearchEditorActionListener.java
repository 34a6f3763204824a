/*
 * Starts a circle search from the keyboard. Either the IME search action or a hardware Enter
 * key-down runs activity.search on the trimmed text of the box, and the event is then consumed.
 */
package com.valnorix.higo.ui.buyerCircle.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The search key of the soft keyboard: searches the circles for what was typed.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final ActivityBuyerCircleSearch activity;

    SearchEditorActionListener(ActivityBuyerCircleSearch activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The ACTION_DOWN check stops the key-up of the same Enter press from searching a second
        // time.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.search(activity.searchView.getText().toString().trim());
            return true;
        }
        return false;
    }
}
