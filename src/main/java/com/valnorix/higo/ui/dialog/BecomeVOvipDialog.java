/*
 * Full-screen, non-cancelable dialog filled from a ServerConfModel.ModalTips that shows itself
 * only after all three of its images have loaded. setDataAndShow sets the texts and click handlers
 * and starts three Glide loads. Each load's callback resizes its ImageView, sets the image, raises
 * its loaded flag and calls checkAndShow. checkAndShow calls show() once every flag is set and
 * clears HiGo.modalTips. If any image never arrives, no code in this class shows the dialog.
 */
package com.valnorix.higo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.ServerConfModel;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;

public class BecomeVOvipDialog extends Dialog {
    private Context mContext;
    /**
     * These three flags are raised by fillImage callbacks; they only ever go from false to true.
     */
    private boolean isAvatarLoaded = false;
    private boolean isCodeLoaded = false;
    private boolean isBrandLoaded = false;
    @Bind(R.id.iv_become_vo_vip_avatar)
    ImageView mIvAvatar;
    @Bind(R.id.iv_become_vo_vip_code)
    ImageView mIvCode;
    @Bind(R.id.iv_become_vo_vip_brand)
    ImageView mIvBrand;
    @Bind(R.id.iv_become_vo_vip_close)
    ImageView mIvClose;

    @Bind(R.id.tv_become_vo_vip_name)
    TextView mTvName;
    @Bind(R.id.tv_become_vo_vip_date)
    TextView mTvDate;
    @Bind(R.id.tv_become_vo_vip_ad_one)
    TextView mTvAdOne;
    @Bind(R.id.tv_become_vo_vip_ad_two)
    TextView mTvAdTwo;
    @Bind(R.id.tv_become_vo_vip_to_main)
    TextView mTvToMain;

    public BecomeVOvipDialog(@NonNull Context context) {
        super(context, R.style.dialog_full_screen);
        // Back press and outside taps cannot close it; only mIvClose dismisses it.
        setCancelable(false);
        View view = View.inflate(context, R.layout.dialog_become_vo_vip, null);
        setContentView(view);
        // Binds after setContentView against the same inflated view, filling every @Bind field
        // before setDataAndShow uses them.
        ButterKnife.bind(this, view);
        mContext = context;
    }

    public void setDataAndShow(final ServerConfModel.ModalTips modal) {
        // isCircle=true routes this load to the avatar flag; the flag argument 0 is not read on
        // that path.
        fillImage(mIvAvatar, modal.avatar, true, 0);
        mTvName.setText(modal.userName);
        mTvDate.setText(modal.userDesc);
        mTvAdOne.setText(modal.logoDescOne);
        mTvAdTwo.setText(modal.logoDescTwo);
        mTvToMain.setText(modal.button_text);

        mTvToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtils.openSchemeNew(mContext, modal.scheme_url);
            }
        });

        // Flags 1 and 2 tell the shared callback whether to mark the brand or the code image as
        // loaded.
        fillImage(mIvBrand, modal.logoImage, false, 1);
        fillImage(mIvCode, modal.codeImage, false, 2);

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void checkAndShow() {
        // Loads may finish in any order; whichever finishes last triggers show.
        if (isAvatarLoaded && isBrandLoaded && isCodeLoaded) {
            show();
            //显示后清空待展示的弹窗数据
            HiGo.modalTips =null;
        }
    }

    private void fillImage(final ImageView imageView, final ServerConfModel.Image image, final boolean isCircle, final int flag) {

        // image_poster is loaded as a raw Bitmap into a SimpleTarget, so Glide does not size it to
        // the ImageView.
        Glide.with(mContext)
                .load(image.image_poster)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The cast requires each ImageView's parent in the layout to be a
                        // ConstraintLayout.
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                        // The displayed size comes from the server's image_height and image_width
                        // passed through Util.dip2px, not from the bitmap's own dimensions.
                        layoutParams.height = Util.dip2px(mContext, image.image_height);
                        layoutParams.width = Util.dip2px(mContext, image.image_width);
                        imageView.setLayoutParams(layoutParams);

                        if (isCircle) {
                            RoundedBitmapDrawable bmpDraw = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            // Radius is half the bitmap's pixel width passed through dip2px. For
                            // example, a 200-px-wide bitmap gives dip2px(100).
                            bmpDraw.setCornerRadius(Util.dip2px(mContext, resource.getWidth() >> 1));
                            imageView.setImageDrawable(bmpDraw);
                            isAvatarLoaded = true;
                        } else {
                            imageView.setImageBitmap(resource);
                            if (flag == 1) {
                                isBrandLoaded = true;
                            } else if (flag == 2) {
                                isCodeLoaded = true;
                            }
                        }
                        // Called after every load, so the dialog shows on the load that completes
                        // the set.
                        checkAndShow();
                    }
                });

    }
}
