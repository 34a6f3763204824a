/*
 * Looks up every view that ActivityVipPraise's @Bind fields name, casts it to the field's type and
 * stores it on the target, and unbind sets the same fields back to null. Every lookup is required,
 * so bind only succeeds once the content holding all these ids is in place. The views form two
 * parallel sets: the on-screen praise card, and a copy with "_share" ids inside layout_share,
 * which the activity renders into the share image. The QR code view sits outside the naming
 * pattern.
 */
package com.valnorix.higo.ui.mine.vip.vip_praise;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valnorix.higo.R;

/**
 * The type parameter lets the same binder fill ActivityVipPraise or any subclass of it, since it
 * touches only fields declared there.
 */
public class ActivityVipPraise$$ViewBinder<T extends ActivityVipPraise> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls asks finder for the id in source and then casts it. findRequiredView throws
   * when the id is absent, and the quoted text names the field in that error. The single local
   * view is reused for all 24 lookups.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView's return type is inferred from the assigned field, so an ImageView field bound to
    // an id whose view has another type fails here rather than later.
    view = finder.findRequiredView(source, R.id.iv_praise_vip_icon, "field 'mIvAvatar'");
    target.mIvAvatar = finder.castView(view, R.id.iv_praise_vip_icon, "field 'mIvAvatar'");
    view = finder.findRequiredView(source, R.id.tv_praise_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_praise_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_praise_vip, "field 'mTvVip'");
    target.mTvVip = finder.castView(view, R.id.tv_praise_vip, "field 'mTvVip'");
    view = finder.findRequiredView(source, R.id.tv_praise_time_title, "field 'mTvTimeTitle'");
    target.mTvTimeTitle = finder.castView(view, R.id.tv_praise_time_title, "field 'mTvTimeTitle'");
    view = finder.findRequiredView(source, R.id.tv_praise_time_content, "field 'mTvTimeContent'");
    target.mTvTimeContent = finder.castView(view, R.id.tv_praise_time_content, "field 'mTvTimeContent'");
    view = finder.findRequiredView(source, R.id.tv_praise_time_unit, "field 'mTvTimeUnit'");
    target.mTvTimeUnit = finder.castView(view, R.id.tv_praise_time_unit, "field 'mTvTimeUnit'");
    view = finder.findRequiredView(source, R.id.tv_praise_vip_honor, "field 'mTvHonor'");
    target.mTvHonor = finder.castView(view, R.id.tv_praise_vip_honor, "field 'mTvHonor'");
    view = finder.findRequiredView(source, R.id.iv_praise_vip_honor, "field 'mIvHonor'");
    target.mIvHonor = finder.castView(view, R.id.iv_praise_vip_honor, "field 'mIvHonor'");
    view = finder.findRequiredView(source, R.id.tv_praise_share_btn, "field 'mTvShareBtn'");
    target.mTvShareBtn = finder.castView(view, R.id.tv_praise_share_btn, "field 'mTvShareBtn'");
    view = finder.findRequiredView(source, R.id.tv_praise_our_claim, "field 'mTvClaim'");
    target.mTvClaim = finder.castView(view, R.id.tv_praise_our_claim, "field 'mTvClaim'");
    view = finder.findRequiredView(source, R.id.iv_praise_five_year, "field 'mIvFiveYear'");
    target.mIvFiveYear = finder.castView(view, R.id.iv_praise_five_year, "field 'mIvFiveYear'");
    // layout_share is the ConstraintLayout the activity draws to a bitmap for sharing. The _share
    // views bound after it are the content that bitmap shows.
    view = finder.findRequiredView(source, R.id.layout_share, "field 'mShareView'");
    target.mShareView = finder.castView(view, R.id.layout_share, "field 'mShareView'");
    view = finder.findRequiredView(source, R.id.tv_praise_vip_share_title, "field 'mTvShareTitle'");
    target.mTvShareTitle = finder.castView(view, R.id.tv_praise_vip_share_title, "field 'mTvShareTitle'");
    view = finder.findRequiredView(source, R.id.iv_praise_vip_icon_share, "field 'mIvShareAvatar'");
    target.mIvShareAvatar = finder.castView(view, R.id.iv_praise_vip_icon_share, "field 'mIvShareAvatar'");
    view = finder.findRequiredView(source, R.id.tv_praise_name_share, "field 'mTvShareName'");
    target.mTvShareName = finder.castView(view, R.id.tv_praise_name_share, "field 'mTvShareName'");
    view = finder.findRequiredView(source, R.id.tv_praise_vip_share, "field 'mTvShareVip'");
    target.mTvShareVip = finder.castView(view, R.id.tv_praise_vip_share, "field 'mTvShareVip'");
    view = finder.findRequiredView(source, R.id.tv_praise_time_title_share, "field 'mTvShareTimeTitle'");
    target.mTvShareTimeTitle = finder.castView(view, R.id.tv_praise_time_title_share, "field 'mTvShareTimeTitle'");
    view = finder.findRequiredView(source, R.id.tv_praise_time_content_share, "field 'mTvShareTimeContent'");
    target.mTvShareTimeContent = finder.castView(view, R.id.tv_praise_time_content_share, "field 'mTvShareTimeContent'");
    view = finder.findRequiredView(source, R.id.tv_praise_time_unit_share, "field 'mTvShareTimeUnit'");
    target.mTvShareTimeUnit = finder.castView(view, R.id.tv_praise_time_unit_share, "field 'mTvShareTimeUnit'");
    view = finder.findRequiredView(source, R.id.tv_praise_vip_honor_share, "field 'mTvShareHonor'");
    target.mTvShareHonor = finder.castView(view, R.id.tv_praise_vip_honor_share, "field 'mTvShareHonor'");
    view = finder.findRequiredView(source, R.id.iv_praise_vip_honor_share, "field 'mIvShareHonor'");
    target.mIvShareHonor = finder.castView(view, R.id.iv_praise_vip_honor_share, "field 'mIvShareHonor'");
    view = finder.findRequiredView(source, R.id.tv_praise_our_claim_share, "field 'mTvShareClaim'");
    target.mTvShareClaim = finder.castView(view, R.id.tv_praise_our_claim_share, "field 'mTvShareClaim'");
    view = finder.findRequiredView(source, R.id.iv_praise_five_year_share, "field 'mIvShareFiveYear'");
    target.mIvShareFiveYear = finder.castView(view, R.id.iv_praise_five_year_share, "field 'mIvShareFiveYear'");
    // The QR image is bound like the others even though its id lacks the praise prefix. The
    // activity only fills it once the QR download finishes.
    view = finder.findRequiredView(source, R.id.iv_qr_code, "field 'mIvShareQrCode'");
    target.mIvShareQrCode = finder.castView(view, R.id.iv_qr_code, "field 'mIvShareQrCode'");
  }

  /**
   * Clears the same 24 fields that bind sets, so the target no longer holds the views. Any access
   * to these fields after this point sees null.
   */
  @Override public void unbind(T target) {
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvVip = null;
    target.mTvTimeTitle = null;
    target.mTvTimeContent = null;
    target.mTvTimeUnit = null;
    target.mTvHonor = null;
    target.mIvHonor = null;
    target.mTvShareBtn = null;
    target.mTvClaim = null;
    target.mIvFiveYear = null;
    target.mShareView = null;
    target.mTvShareTitle = null;
    target.mIvShareAvatar = null;
    target.mTvShareName = null;
    target.mTvShareVip = null;
    target.mTvShareTimeTitle = null;
    target.mTvShareTimeContent = null;
    target.mTvShareTimeUnit = null;
    target.mTvShareHonor = null;
    target.mIvShareHonor = null;
    target.mTvShareClaim = null;
    target.mIvShareFiveYear = null;
    target.mIvShareQrCode = null;
  }
}
