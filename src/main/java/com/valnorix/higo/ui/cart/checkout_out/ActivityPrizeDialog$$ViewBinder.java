/*
 * Connects each view field of an ActivityPrizeDialog to a view in its layout, and clears those
 * fields again. bind looks up each id in source through the finder and casts the view to the
 * field's own type. unbind sets the same fields back to null so the target no longer holds the
 * views. bind must run before the dialog's code reads any of these fields.
 */
package com.valnorix.higo.ui.cart.checkout_out;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valnorix.higo.R;

public class ActivityPrizeDialog$$ViewBinder<T extends ActivityPrizeDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Each of the sixteen fields takes the same two steps: findRequiredView fails when the id is
   * absent from source, and castView converts the view to the field's declared type. The quoted
   * field name in each call is the text used in the failure message, so a missing or mistyped view
   * names the field that could not be bound.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_vo_purchase_brand, "field 'mIvBrand'");
    target.mIvBrand = finder.castView(view, R.id.iv_vo_purchase_brand, "field 'mIvBrand'");
    view = finder.findRequiredView(source, R.id.tv_vo_ad_1, "field 'mTvRank'");
    target.mTvRank = finder.castView(view, R.id.tv_vo_ad_1, "field 'mTvRank'");
    view = finder.findRequiredView(source, R.id.tv_vo_ad_2, "field 'mTvRankDetail'");
    target.mTvRankDetail = finder.castView(view, R.id.tv_vo_ad_2, "field 'mTvRankDetail'");
    view = finder.findRequiredView(source, R.id.iv_vo_purchase, "field 'mIvGoods'");
    target.mIvGoods = finder.castView(view, R.id.iv_vo_purchase, "field 'mIvGoods'");
    view = finder.findRequiredView(source, R.id.tv_vo_event_info, "field 'mTvEventInfo'");
    target.mTvEventInfo = finder.castView(view, R.id.tv_vo_event_info, "field 'mTvEventInfo'");
    view = finder.findRequiredView(source, R.id.tv_vo_share_btn, "field 'mTvShareBtn'");
    target.mTvShareBtn = finder.castView(view, R.id.tv_vo_share_btn, "field 'mTvShareBtn'");
    view = finder.findRequiredView(source, R.id.iv_vo_purchase_close, "field 'mIvCloseBtn'");
    target.mIvCloseBtn = finder.castView(view, R.id.iv_vo_purchase_close, "field 'mIvCloseBtn'");
    view = finder.findRequiredView(source, R.id.iv_vo_purchase_brand_share, "field 'mIvBrandShare'");
    target.mIvBrandShare = finder.castView(view, R.id.iv_vo_purchase_brand_share, "field 'mIvBrandShare'");
    view = finder.findRequiredView(source, R.id.tv_vo_ad_one_share, "field 'mTvVoADOneShare'");
    target.mTvVoADOneShare = finder.castView(view, R.id.tv_vo_ad_one_share, "field 'mTvVoADOneShare'");
    view = finder.findRequiredView(source, R.id.tv_vo_ad_two_share, "field 'mTvVoADTwoShare'");
    target.mTvVoADTwoShare = finder.castView(view, R.id.tv_vo_ad_two_share, "field 'mTvVoADTwoShare'");
    view = finder.findRequiredView(source, R.id.iv_vo_purchase_share, "field 'mIvGoodsShare'");
    target.mIvGoodsShare = finder.castView(view, R.id.iv_vo_purchase_share, "field 'mIvGoodsShare'");
    view = finder.findRequiredView(source, R.id.iv_code_share, "field 'mIvCodeShare'");
    target.mIvCodeShare = finder.castView(view, R.id.iv_code_share, "field 'mIvCodeShare'");
    view = finder.findRequiredView(source, R.id.tv_goods_name_share, "field 'mTvGoodsNameShare'");
    target.mTvGoodsNameShare = finder.castView(view, R.id.tv_goods_name_share, "field 'mTvGoodsNameShare'");
    view = finder.findRequiredView(source, R.id.tv_qr_code_info_share, "field 'mTvQrCodeInfoShare'");
    target.mTvQrCodeInfoShare = finder.castView(view, R.id.tv_qr_code_info_share, "field 'mTvQrCodeInfoShare'");
    view = finder.findRequiredView(source, R.id.iv_app_logo_share, "field 'mIvAppLogoShare'");
    target.mIvAppLogoShare = finder.castView(view, R.id.iv_app_logo_share, "field 'mIvAppLogoShare'");
    // This ConstraintLayout is the share card that ActivityPrizeDialog later draws into a bitmap,
    // so its id must be in the same layout as the visible prize card.
    view = finder.findRequiredView(source, R.id.cl_share, "field 'mShareView'");
    target.mShareView = finder.castView(view, R.id.cl_share, "field 'mShareView'");
  }

  /**
   * Nulls the same sixteen fields that bind set. Any access to them after this call throws a
   * NullPointerException until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mIvBrand = null;
    target.mTvRank = null;
    target.mTvRankDetail = null;
    target.mIvGoods = null;
    target.mTvEventInfo = null;
    target.mTvShareBtn = null;
    target.mIvCloseBtn = null;
    target.mIvBrandShare = null;
    target.mTvVoADOneShare = null;
    target.mTvVoADTwoShare = null;
    target.mIvGoodsShare = null;
    target.mIvCodeShare = null;
    target.mTvGoodsNameShare = null;
    target.mTvQrCodeInfoShare = null;
    target.mIvAppLogoShare = null;
    target.mShareView = null;
  }
}
