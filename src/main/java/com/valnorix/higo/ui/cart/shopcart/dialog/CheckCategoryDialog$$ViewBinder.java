/*
 * Connects CheckCategoryDialog's layout views to its fields and sends their clicks to its onClick.
 * bind looks up each view by id, casts it to the field's type and assigns it. The three clickable
 * views (the complete button, minus and plus) each get a debouncing listener that forwards to
 * target.onClick. unbind nulls the same six fields.
 */
package com.valnorix.higo.ui.cart.shopcart.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valnorix.higo.R;

public class CheckCategoryDialog$$ViewBinder<T extends CheckCategoryDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description in its message if the id is missing from
    // the inflated layout, so every id bound here must exist in the dialog's layout.
    view = finder.findRequiredView(source, R.id.sku_layout, "field 'mSkuLayout'");
    target.mSkuLayout = finder.castView(view, R.id.sku_layout, "field 'mSkuLayout'");
    view = finder.findRequiredView(source, R.id.btn_complete, "field 'mTvPrice' and method 'onClick'");
    target.mTvPrice = finder.castView(view, R.id.btn_complete, "field 'mTvPrice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvTips, "field 'mTvTips'");
    target.mTvTips = finder.castView(view, R.id.tvTips, "field 'mTvTips'");
    view = finder.findRequiredView(source, R.id.ivReduce, "field 'mIvReduce' and method 'onClick'");
    target.mIvReduce = finder.castView(view, R.id.ivReduce, "field 'mIvReduce'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvNum, "field 'mTvNum'");
    target.mTvNum = finder.castView(view, R.id.tvNum, "field 'mTvNum'");
    view = finder.findRequiredView(source, R.id.ivAdd, "field 'mIvAdd' and method 'onClick'");
    target.mIvAdd = finder.castView(view, R.id.ivAdd, "field 'mIvAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listeners set in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.mSkuLayout = null;
    target.mTvPrice = null;
    target.mTvTips = null;
    target.mIvReduce = null;
    target.mTvNum = null;
    target.mIvAdd = null;
  }
}
