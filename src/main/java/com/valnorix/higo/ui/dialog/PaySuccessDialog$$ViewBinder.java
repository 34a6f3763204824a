/*
 * Binds the seven view fields of a PaySuccessDialog to the views with matching resource ids in the
 * given source, and clears them again on unbind. bind must run before the dialog uses any of these
 * fields. Each lookup goes through findRequiredView, so a missing id fails during bind rather than
 * leaving a field null.
 */
package com.valnorix.higo.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valnorix.higo.R;

// Generated code from Butter Knife. Do not modify!
public class PaySuccessDialog$$ViewBinder<T extends PaySuccessDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls looks the view up by id and then casts it to the field's declared type; the
   * quoted string only names the field in the error message if the lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_vo_purchase_brand, "field 'mIvBrand'");
    target.mIvBrand = finder.castView(view, R.id.iv_vo_purchase_brand, "field 'mIvBrand'");
    view = finder.findRequiredView(source, R.id.tv_vo_ad_1, "field 'mTvADOne'");
    target.mTvADOne = finder.castView(view, R.id.tv_vo_ad_1, "field 'mTvADOne'");
    view = finder.findRequiredView(source, R.id.tv_vo_ad_2, "field 'mTvADTwo'");
    target.mTvADTwo = finder.castView(view, R.id.tv_vo_ad_2, "field 'mTvADTwo'");
    view = finder.findRequiredView(source, R.id.iv_vo_purchase, "field 'mIvGoods'");
    target.mIvGoods = finder.castView(view, R.id.iv_vo_purchase, "field 'mIvGoods'");
    view = finder.findRequiredView(source, R.id.tv_vo_event_info, "field 'mTvEventInfo'");
    target.mTvEventInfo = finder.castView(view, R.id.tv_vo_event_info, "field 'mTvEventInfo'");
    view = finder.findRequiredView(source, R.id.tv_vo_share_btn, "field 'mTvShareBtn'");
    target.mTvShareBtn = finder.castView(view, R.id.tv_vo_share_btn, "field 'mTvShareBtn'");
    view = finder.findRequiredView(source, R.id.iv_vo_purchase_close, "field 'mIvCloseBtn'");
    target.mIvCloseBtn = finder.castView(view, R.id.iv_vo_purchase_close, "field 'mIvCloseBtn'");
  }

  /**
   * Nulls every bound field, so after unbind the dialog keeps no references to its views.
   */
  @Override public void unbind(T target) {
    target.mIvBrand = null;
    target.mTvADOne = null;
    target.mTvADTwo = null;
    target.mIvGoods = null;
    target.mTvEventInfo = null;
    target.mTvShareBtn = null;
    target.mIvCloseBtn = null;
  }
}
