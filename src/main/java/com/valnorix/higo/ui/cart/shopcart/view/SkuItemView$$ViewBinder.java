/*
 * Binds SkuItemView's title text and tag flow layout by id, failing with the quoted field
 * description if either id is absent; unbind nulls both fields.
 */
package com.valnorix.higo.ui.cart.shopcart.view;

import android.view.View;

import butterknife.ButterKnife;

import com.valnorix.higo.R;

public class SkuItemView$$ViewBinder<T extends SkuItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_title, "field 'mIdTitle'");
    target.mIdTitle = finder.castView(view, R.id.id_title, "field 'mIdTitle'");
    view = finder.findRequiredView(source, R.id.id_flowlayout_color, "field 'mIdFlowlayoutColor'");
    target.mIdFlowlayoutColor = finder.castView(view, R.id.id_flowlayout_color, "field 'mIdFlowlayoutColor'");
  }

  @Override public void unbind(T target) {
    target.mIdTitle = null;
    target.mIdFlowlayoutColor = null;
  }
}
