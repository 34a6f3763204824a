/*
 * Copies views from the inflated live-room layout into the matching fields of an RtmpActivity, and
 * clears them again. ButterKnife calls bind with a Finder and a source, either the activity or its
 * root view, and later calls unbind when the binding is released. Both methods cover the same
 * twenty-four fields, so a field added to one must also be added to the other, along with its
 * @Bind annotation in RtmpActivity.
 */
package com.valnorix.higo.ui.rtmp;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valnorix.higo.R;

/**
 * Every field is reached through target, so the type bound lets this binder serve RtmpActivity and
 * any subclass of it.
 */
public class RtmpActivity$$ViewBinder<T extends RtmpActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // A single scratch variable reused for every lookup; it holds the untyped view only between
    // the find step and the cast step.
    View view;
    // findRequiredView throws with a message naming the field when the id is absent from source,
    // so a layout that lacks any of these ids fails at bind time rather than with a later
    // NullPointerException.
    view = finder.findRequiredView(source, R.id.fl_rtmp_container, "field 'mFlPlayerContainer'");
    // castView converts to the field's declared type, FrameLayout here; a view of another class
    // fails at this point with the same field description.
    target.mFlPlayerContainer = finder.castView(view, R.id.fl_rtmp_container, "field 'mFlPlayerContainer'");
    view = finder.findRequiredView(source, R.id.webview_rtmp, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview_rtmp, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.seek_bar_rtmp_video, "field 'mSeekBar'");
    target.mSeekBar = finder.castView(view, R.id.seek_bar_rtmp_video, "field 'mSeekBar'");
    view = finder.findRequiredView(source, R.id.iv_rtmp_play, "field 'mIvPlay'");
    target.mIvPlay = finder.castView(view, R.id.iv_rtmp_play, "field 'mIvPlay'");
    view = finder.findRequiredView(source, R.id.tv_rtmp_video_time_dur, "field 'mTvDuration'");
    target.mTvDuration = finder.castView(view, R.id.tv_rtmp_video_time_dur, "field 'mTvDuration'");
    view = finder.findRequiredView(source, R.id.tv_rtmp_video_time_cur, "field 'mTvCurTime'");
    target.mTvCurTime = finder.castView(view, R.id.tv_rtmp_video_time_cur, "field 'mTvCurTime'");
    view = finder.findRequiredView(source, R.id.ll_video_view_controller, "field 'mLlVideoController'");
    target.mLlVideoController = finder.castView(view, R.id.ll_video_view_controller, "field 'mLlVideoController'");
    // This view and the ones bound after it make up the share card that RtmpActivity fills in and
    // renders to a bitmap.
    view = finder.findRequiredView(source, R.id.cl_live_share_card, "field 'mClShareView'");
    target.mClShareView = finder.castView(view, R.id.cl_live_share_card, "field 'mClShareView'");
    view = finder.findRequiredView(source, R.id.cl_rtmp_root, "field 'mRootView'");
    target.mRootView = finder.castView(view, R.id.cl_rtmp_root, "field 'mRootView'");
    view = finder.findRequiredView(source, R.id.iv_rtmp_mask, "field 'mIvMask'");
    target.mIvMask = finder.castView(view, R.id.iv_rtmp_mask, "field 'mIvMask'");
    view = finder.findRequiredView(source, R.id.progress_live, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_live, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.fl_live_input, "field 'mInputView'");
    target.mInputView = finder.castView(view, R.id.fl_live_input, "field 'mInputView'");
    view = finder.findRequiredView(source, R.id.et_live_input, "field 'mEtInput'");
    target.mEtInput = finder.castView(view, R.id.et_live_input, "field 'mEtInput'");
    view = finder.findRequiredView(source, R.id.tv_live_send, "field 'mTvSend'");
    target.mTvSend = finder.castView(view, R.id.tv_live_send, "field 'mTvSend'");
    view = finder.findRequiredView(source, R.id.iv_live_share_img, "field 'mIvShareMainImg'");
    target.mIvShareMainImg = finder.castView(view, R.id.iv_live_share_img, "field 'mIvShareMainImg'");
    view = finder.findRequiredView(source, R.id.tv_live_share_mark_living, "field 'mTvShareMarkLiving'");
    target.mTvShareMarkLiving = finder.castView(view, R.id.tv_live_share_mark_living, "field 'mTvShareMarkLiving'");
    view = finder.findRequiredView(source, R.id.ll_mark_live, "field 'mLlShareMarkLiving'");
    target.mLlShareMarkLiving = finder.castView(view, R.id.ll_mark_live, "field 'mLlShareMarkLiving'");
    view = finder.findRequiredView(source, R.id.tv_mark_replay, "field 'mTvShareMarkReplay'");
    target.mTvShareMarkReplay = finder.castView(view, R.id.tv_mark_replay, "field 'mTvShareMarkReplay'");
    view = finder.findRequiredView(source, R.id.tv_num_person, "field 'mTvShareNumOfPerson'");
    target.mTvShareNumOfPerson = finder.castView(view, R.id.tv_num_person, "field 'mTvShareNumOfPerson'");
    view = finder.findRequiredView(source, R.id.iv_live_share_qr, "field 'mIvShareQr'");
    target.mIvShareQr = finder.castView(view, R.id.iv_live_share_qr, "field 'mIvShareQr'");
    view = finder.findRequiredView(source, R.id.iv_live_share_logo, "field 'mIvShareLogo'");
    target.mIvShareLogo = finder.castView(view, R.id.iv_live_share_logo, "field 'mIvShareLogo'");
    view = finder.findRequiredView(source, R.id.tv_live_share_title, "field 'mTvShareTitle'");
    target.mTvShareTitle = finder.castView(view, R.id.tv_live_share_title, "field 'mTvShareTitle'");
    view = finder.findRequiredView(source, R.id.tv_live_share_sub_title, "field 'mTvShareSubTitle'");
    target.mTvShareSubTitle = finder.castView(view, R.id.tv_live_share_sub_title, "field 'mTvShareSubTitle'");
    view = finder.findRequiredView(source, R.id.tv_live_share_qr_hint, "field 'mTvShareQrInfo'");
    target.mTvShareQrInfo = finder.castView(view, R.id.tv_live_share_qr_hint, "field 'mTvShareQrInfo'");
  }

  @Override
  public void unbind(T target) {
    // Setting every field to null releases the activity's references to the view tree; any
    // RtmpActivity code that reads these fields after unbind gets null.
    target.mFlPlayerContainer = null;
    target.mWebView = null;
    target.mSeekBar = null;
    target.mIvPlay = null;
    target.mTvDuration = null;
    target.mTvCurTime = null;
    target.mLlVideoController = null;
    target.mClShareView = null;
    target.mRootView = null;
    target.mIvMask = null;
    target.mProgressBar = null;
    target.mInputView = null;
    target.mEtInput = null;
    target.mTvSend = null;
    target.mIvShareMainImg = null;
    target.mTvShareMarkLiving = null;
    target.mLlShareMarkLiving = null;
    target.mTvShareMarkReplay = null;
    target.mTvShareNumOfPerson = null;
    target.mIvShareQr = null;
    target.mIvShareLogo = null;
    target.mTvShareTitle = null;
    target.mTvShareSubTitle = null;
    target.mTvShareQrInfo = null;
  }
}
