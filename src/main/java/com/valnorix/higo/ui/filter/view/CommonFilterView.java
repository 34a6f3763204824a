/*
 * Shows a category's items in one ListView and passes row taps to the shared selection logic in
 * FilterView. setItems replaces both the stored list and the adapter contents, which lets a
 * subclass show a different set of nodes. Subclasses with other layouts pass their own resource id
 * and override initViews.
 */
package com.valnorix.higo.ui.filter.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.filter.adapter.FilterItemAdapter;
import com.valnorix.higo.ui.filter.entity.FilterCategory;
import com.valnorix.higo.ui.filter.model.FilterItem;

import java.util.List;

public class CommonFilterView extends FilterView
        implements AdapterView.OnItemClickListener {

    ListView mListView;
    FilterItemAdapter mAdapter;

    public CommonFilterView(
            int contentResourceId,
            ViewGroup container,
            FilterCategory category,
            FilterCallback callback
    ) {
        super(contentResourceId, container, category,callback);
    }

    public CommonFilterView(
            ViewGroup container,
            FilterCategory category,
            FilterCallback callback
    ) {
        super(R.layout.filter_common_container, container, category,callback);
    }

    @Override
    protected void initViews() {
        // With the default layout the inflated root must itself be a ListView, or this cast fails.
        mListView = (ListView) mContentView;
        mAdapter = new FilterItemAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // mItems already holds the category's items because the base constructor sets it before
        // calling initViews.
        mAdapter.setAll(mItems);
    }

    protected void setItems(List<FilterItem> items) {
        mItems = items;
        mAdapter.setAll(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onFilterChanged() {
        super.onFilterChanged();
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the row position to its FilterItem and lets the category decide whether the
        // selection changed.
        onItemClick(mAdapter.getItem(position));
    }
}
