/*
 * Shows a prize pop-up after payment: a brand logo, a main image, two text lines, event text and a
 * share button, all taken from a PaySuccessModel.VoShowWindowModel. The constructor inflates the
 * layout and fills the @Bind fields through the generated ViewBinder. Callers then register a
 * share listener and call setData. addOnShareClickListener must be called before the share button
 * is tapped, because the click handler calls the stored listener directly. The close icon
 * dismisses the dialog.
 */
package com.valnorix.higo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valnorix.higo.R;
import com.valnorix.higo.ui.cart.checkout_out.PaySuccessModel;
import com.valnorix.higo.utils.Util;

public class PaySuccessDialog extends Dialog {

    /**
     * Kept for the Glide requests and the dp-to-pixel conversions in setData.
     */
    private Context mContext;
    /**
     * Set by addOnShareClickListener; a later call replaces the earlier listener.
     */
    private OnShareClickListener mShareClickListener;
    @Bind(R.id.iv_vo_purchase_brand)
    ImageView mIvBrand;

    @Bind(R.id.tv_vo_ad_1)
    TextView mTvADOne;

    @Bind(R.id.tv_vo_ad_2)
    TextView mTvADTwo;

    @Bind(R.id.iv_vo_purchase)
    ImageView mIvGoods;

    @Bind(R.id.tv_vo_event_info)
    TextView mTvEventInfo;

    @Bind(R.id.tv_vo_share_btn)
    TextView mTvShareBtn;

    @Bind(R.id.iv_vo_purchase_close)
    ImageView mIvCloseBtn;

    public PaySuccessDialog(@NonNull Context context) {
        super(context , R.style.dialog_share);
        mContext = context;
        View v = View.inflate(context , R.layout.dialog_congratulte_vo_purchase , null);
        setContentView(v);
        ButterKnife.bind(this , v);
    }

    public void addOnShareClickListener(OnShareClickListener l) {
        mShareClickListener = l;
    }

    public void setData(final PaySuccessModel.VoShowWindowModel voShowWindowModel) {
        // The logo is loaded as a Bitmap into a SimpleTarget, not straight into the view, so the
        // ImageView can first be resized to the logo's width and height, given in dp and converted
        // to pixels. The cast requires mIvBrand's parent to be a ConstraintLayout.
        Glide.with(mContext).load(voShowWindowModel.prize.headerLogo.url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap rource, GlideAnimation<? super Bitmap> glideAnimation) {
                ConstraintLayout.LayoutParams para = (ConstraintLayout.LayoutParams) mIvBrand.getLayoutParams();
                para.height = Util.dip2px(mContext , voShowWindowModel.prize.headerLogo.height);
                para.width = Util.dip2px(mContext , voShowWindowModel.prize.headerLogo.width);
                mIvBrand.setLayoutParams(para);
                mIvBrand.setImageBitmap(rource);
            }
        });

        // The main image goes directly into mIvGoods, with no resizing.
        Glide.with(mContext).load(voShowWindowModel.prize.mainImageUrl).asBitmap().into(mIvGoods);

        mTvADOne.setText(voShowWindowModel.prize.title);
        mTvADTwo.setText(voShowWindowModel.prize.subTitle);
        mTvEventInfo.setText(voShowWindowModel.prize.prizeText);
        mTvShareBtn.setText(voShowWindowModel.prize.shareButtonText);

        // Each setData call replaces the click handlers set by the previous call.
        mTvShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareClickListener.onShareClick();
            }
        });

        mIvCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnShareClickListener {
        void onShareClick();
    }
}
