/*
 * Binds SearchTopBar's search field and right button by view id, failing if either view is missing
 * from the layout. On unbind, both references are set back to null.
 */
package com.valnorix.higo.ui.search;

import android.view.View;

import butterknife.ButterKnife;

import com.valnorix.higo.R;

public class SearchTopBar$$ViewBinder<T extends SearchTopBar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchKey, "field 'mSearchKey'");
    target.mSearchKey = finder.castView(view, R.id.searchKey, "field 'mSearchKey'");
    view = finder.findRequiredView(source, R.id.rightBtn, "field 'mRightBtn'");
    target.mRightBtn = finder.castView(view, R.id.rightBtn, "field 'mRightBtn'");
  }

  @Override public void unbind(T target) {
    target.mSearchKey = null;
    target.mRightBtn = null;
  }
}
