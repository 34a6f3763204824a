/*
 * ButterKnife binder for BecomeVOvipDialog's @Bind fields. bind looks up each of the nine ids in
 * the view passed to ButterKnife.bind, casts it to the field's type and assigns it; unbind clears
 * the same nine fields. The quoted "field '…'" text is the description ButterKnife reports when a
 * required view is missing.
 */
package com.valnorix.higo.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valnorix.higo.R;

public class BecomeVOvipDialog$$ViewBinder<T extends com.valnorix.higo.ui.dialog.BecomeVOvipDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup; each findRequiredView result is cast and stored before the next
    // lookup overwrites it.
    View view;
    // source is the inflated dialog layout given to ButterKnife.bind in the dialog's constructor,
    // so the ids must exist in dialog_become_vo_vip.
    view = finder.findRequiredView(source, R.id.iv_become_vo_vip_avatar, "field 'mIvAvatar'");
    // castView casts to the target field's declared type, here ImageView for mIvAvatar.
    target.mIvAvatar = finder.castView(view, R.id.iv_become_vo_vip_avatar, "field 'mIvAvatar'");
    view = finder.findRequiredView(source, R.id.tv_become_vo_vip_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_become_vo_vip_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_become_vo_vip_date, "field 'mTvDate'");
    target.mTvDate = finder.castView(view, R.id.tv_become_vo_vip_date, "field 'mTvDate'");
    view = finder.findRequiredView(source, R.id.iv_become_vo_vip_code, "field 'mIvCode'");
    target.mIvCode = finder.castView(view, R.id.iv_become_vo_vip_code, "field 'mIvCode'");
    view = finder.findRequiredView(source, R.id.iv_become_vo_vip_brand, "field 'mIvBrand'");
    target.mIvBrand = finder.castView(view, R.id.iv_become_vo_vip_brand, "field 'mIvBrand'");
    view = finder.findRequiredView(source, R.id.tv_become_vo_vip_ad_one, "field 'mTvAdOne'");
    target.mTvAdOne = finder.castView(view, R.id.tv_become_vo_vip_ad_one, "field 'mTvAdOne'");
    view = finder.findRequiredView(source, R.id.tv_become_vo_vip_ad_two, "field 'mTvAdTwo'");
    target.mTvAdTwo = finder.castView(view, R.id.tv_become_vo_vip_ad_two, "field 'mTvAdTwo'");
    view = finder.findRequiredView(source, R.id.tv_become_vo_vip_to_main, "field 'mTvToMain'");
    target.mTvToMain = finder.castView(view, R.id.tv_become_vo_vip_to_main, "field 'mTvToMain'");
    view = finder.findRequiredView(source, R.id.iv_become_vo_vip_close, "field 'mIvClose'");
    target.mIvClose = finder.castView(view, R.id.iv_become_vo_vip_close, "field 'mIvClose'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field set in bind so the target stops referencing the views.
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvDate = null;
    target.mIvCode = null;
    target.mIvBrand = null;
    target.mTvAdOne = null;
    target.mTvAdTwo = null;
    target.mTvToMain = null;
    target.mIvClose = null;
  }
}
