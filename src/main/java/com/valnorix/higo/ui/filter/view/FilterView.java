/*
 * Base for the filter panels: it inflates a layout for one FilterCategory, lets subclasses bind
 * views in initViews, and swaps that layout into a shared container when displayed. Selection
 * state lives in the category; views forward taps to it and report changes through FilterCallback,
 * which must be non-null.
 */
package com.valnorix.higo.ui.filter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.im.util.KeyboardUtils;
import com.valnorix.higo.ui.filter.entity.FilterCategory;
import com.valnorix.higo.ui.filter.model.FilterItem;

import java.util.List;

public abstract class FilterView {
    public List<FilterItem> mItems;

    protected FilterCategory mCategory;

    protected ViewGroup mContainer;
    protected View mContentView;
    private int mResourceId;
    protected Context mContext;
    protected FilterCallback mCallback;

    public FilterView(
            int contentResourceId,
            ViewGroup container,
            FilterCategory category,
            FilterCallback callback
    ) {
        // Order matters: context, container and resource id must be set before createContentView,
        // and initViews runs last so it can use mContentView. It runs before subclass field
        // initializers, so a subclass field assigned in initViews must have no initializer of its
        // own.
        mCallback = callback;
        mCategory = category;
        mItems = mCategory.mItems;
        mContext = container.getContext();
        mContainer = container;
        mResourceId = contentResourceId;
        mContentView = createContentView();
        initViews();
    }

    protected void initViews() {
    }

    public void display() {
        // Clearing first leaves only this panel in the shared container.
        mContainer.removeAllViews();
        mContainer.addView(mContentView);
        KeyboardUtils.closeSoftKeyboard(mContext);
    }

    public void resetFilter() {
        mCategory.resetFilter();
        onFilterChanged();
    }

    public View createContentView() {
        // Inflated without attaching, so display can add it to the container later.
        return LayoutInflater.from(mContext).inflate(mResourceId,
                mContainer, false);
    }

    //点击item，由分类处理选中状态，有变化时刷新
    public void onItemClick(FilterItem item) {
        if (mCategory.onItemClick(item)) {
            onFilterChanged();
        }
    }

    //数据更改后，通知回调
    protected void onFilterChanged() {
        mCallback.onFilterChanged(mCategory);
    }

    protected <V extends View> V findView(int id) {
        // Unchecked cast: assigning the result to the wrong view type throws ClassCastException at
        // the caller.
        return (V) mContentView.findViewById(id);
    }

    public interface FilterCallback{
        void onFilterChanged(FilterCategory category);
    }
}
