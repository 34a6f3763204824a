package com.valnorix.higo.ui.buyerCircle.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing in the circle search box: the clear button follows the input, and the suggestions for the
 * input replace the area/brand panel (empty input brings the panel back).
 */
class SearchTextWatcher implements TextWatcher {
    private final ActivityBuyerCircleSearch activity;

    SearchTextWatcher(ActivityBuyerCircleSearch activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed so that spaces alone count as empty input and bring the panel back.
        String input = s.toString().trim();
        activity.updateDeleteButton(input);
        // Runs on every change, text set in code included.
        activity.showSearchResult(input, true);
    }
}
