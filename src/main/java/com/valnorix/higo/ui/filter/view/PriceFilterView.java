/*
 * Price panel offering preset ranges in a list plus two text fields for a typed lower and upper
 * bound. Each field's watcher stores its text, replaces the category's filter with the typed
 * bounds and notifies the callback; picking a preset clears both fields. lowerPrice and upperPrice
 * mirror the field texts so either watcher can pass both bounds together. initViews ends by
 * restoring the category's saved bounds into the fields, which runs the watchers and so reports to
 * the callback during construction.
 */
package com.valnorix.higo.ui.filter.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.util.KeyboardUtils;
import com.valnorix.higo.ui.filter.adapter.FilterItemAdapter;
import com.valnorix.higo.ui.filter.entity.FilterCategory;

//价格筛选，可选价格区间或手动输入最低价和最高价
public class PriceFilterView extends CommonFilterView {

    /**
     * Null until initViews copies the category's value; after that the watchers keep it equal to
     * the field text.
     */
    public String lowerPrice;
    public String upperPrice;

    ListView mListView;


    EditText etLowerPrice;
    EditText etUpperPrice;


    public PriceFilterView(
            ViewGroup container,
            FilterCategory category,
            FilterCallback callback) {
        super(
                R.layout.filter_price_container,
                container,
                category,
                callback);

    }

    @Override
    protected void initViews() {
        etLowerPrice = findView(R.id.et_price_lower);
        etLowerPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                lowerPrice = s.toString();
                // Non-empty text clears the category's range choice, then applies both bounds. The
                // other bound may still be null or empty. Empty text updates the bounds only when the
                // category holds an input price, and the callback still fires.
                if (!TextUtils.isEmpty(lowerPrice)) {
                    mCategory.resetFilter();
                    mCategory.updateInputPrice(lowerPrice, upperPrice);

                } else if (!TextUtils.isEmpty(mCategory.lowerPrice) || !TextUtils.isEmpty(mCategory.upperPrice)) {
                    mCategory.resetFilter();
                    mCategory.updateInputPrice(lowerPrice, upperPrice);
                }
                // Runs on every edit, including text set from code.
                onFilterChanged();
            }
        });

        etLowerPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Both DONE and NEXT only hide the keyboard; returning true consumes the action,
                // so NEXT does not move focus to the other field.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        ) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        etUpperPrice = findView(R.id.et_price_upper);
        etUpperPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same branching as the lower field, with this field's text as the upper bound.
                upperPrice = s.toString();
                if (!TextUtils.isEmpty(upperPrice)) {
                    mCategory.resetFilter();
                    mCategory.updateInputPrice(lowerPrice, upperPrice);

                } else if (!TextUtils.isEmpty(mCategory.lowerPrice) || !TextUtils.isEmpty(mCategory.upperPrice)) {
                    mCategory.resetFilter();
                    mCategory.updateInputPrice(lowerPrice, upperPrice);
                }
                onFilterChanged();
            }
        });

        etUpperPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        ) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });



        mListView = findView(R.id.lv_filter_price);
        // The list wiring is repeated here because this override replaces
        // CommonFilterView.initViews entirely.
        mAdapter = new FilterItemAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mAdapter.setAll(mItems);

        // Copied before setText so that when the first watcher fires, upperPrice already holds the
        // saved upper bound rather than null.
        lowerPrice = mCategory.lowerPrice;
        upperPrice = mCategory.upperPrice;

        // setText runs the watchers above, so a saved non-empty bound is reapplied to the category
        // and the callback fires; mCallback is already set because FilterView assigns it before
        // calling initViews.
        etLowerPrice.setText(mCategory.lowerPrice);
        etUpperPrice.setText(mCategory.upperPrice);


    }

    @Override
    public void resetFilter() {
        super.resetFilter();
        // Clearing the fields runs both watchers, each ending with another onFilterChanged after
        // the one from super.
        etLowerPrice.setText("");
        etUpperPrice.setText("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preset choice goes to the category first; clearing the fields afterwards runs both
        // watchers with empty text, so their second branch decides whether the category is
        // touched.
        super.onItemClick(parent, view, position, id);
        etUpperPrice.setText("");
        etLowerPrice.setText("");
        KeyboardUtils.closeSoftKeyboard(mContext);
    }
}
