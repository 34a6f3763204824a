/*
 * Binds the views of a shop cart group header to the fields of a ShopCartItemGroupView and clears
 * them again. bind looks up each id in the source, casts the view to the field's declared type and
 * stores it in the target. unbind sets the same nine fields back to null, so the target no longer
 * holds those views.
 */
package com.valnorix.higo.ui.cart.shopcart.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valnorix.higo.R;
import com.valnorix.higo.widget.RoundRectangleImageView;

public class ShopCartItemGroupView$$ViewBinder<T extends ShopCartItemGroupView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: if an id is missing from the source, ButterKnife fails, with the
    // quoted field description in its message, rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.ivCheckGroup, "field 'mIvCheckGroup'");
    target.mIvCheckGroup = finder.castView(view, R.id.ivCheckGroup, "field 'mIvCheckGroup'");
    view = finder.findRequiredView(source, R.id.ivShopLogo, "field 'mIvShopLogo'");
    target.mIvShopLogo = finder.castView(view, R.id.ivShopLogo, "field 'mIvShopLogo'");
    view = finder.findRequiredView(source, R.id.isGoodBuyer, "field 'mIsGoodBuyer'");
    target.mIsGoodBuyer = finder.castView(view, R.id.isGoodBuyer, "field 'mIsGoodBuyer'");
    view = finder.findRequiredView(source, R.id.tvCoupon, "field 'mTvCoupon'");
    target.mTvCoupon = finder.castView(view, R.id.tvCoupon, "field 'mTvCoupon'");
    view = finder.findRequiredView(source, R.id.tvEdit, "field 'mTvEdit'");
    target.mTvEdit = finder.castView(view, R.id.tvEdit, "field 'mTvEdit'");
    view = finder.findRequiredView(source, R.id.tvShopNameGroup, "field 'mTvShopNameGroup'");
    target.mTvShopNameGroup = finder.castView(view, R.id.tvShopNameGroup, "field 'mTvShopNameGroup'");
    view = finder.findRequiredView(source, R.id.bottom, "field 'mBottom'");
    target.mBottom = finder.castView(view, R.id.bottom, "field 'mBottom'");
    view = finder.findRequiredView(source, R.id.img_franchise_flag, "field 'mImgFranchiseFlag'");
    target.mImgFranchiseFlag = finder.castView(view, R.id.img_franchise_flag, "field 'mImgFranchiseFlag'");
    view = finder.findRequiredView(source, R.id.ivDivider, "field 'mIvDivider'");
    // The divider field is declared as a plain View, so it is stored without a cast.
    target.mIvDivider = view;
  }

  @Override
  public void unbind(final T target) {
    // Clears exactly the fields that bind set, so the target sees null in each of them until bind
    // runs again.
    target.mIvCheckGroup = null;
    target.mIvShopLogo = null;
    target.mIsGoodBuyer = null;
    target.mTvCoupon = null;
    target.mTvEdit = null;
    target.mTvShopNameGroup = null;
    target.mBottom = null;
    target.mImgFranchiseFlag = null;
    target.mIvDivider = null;
  }
}
