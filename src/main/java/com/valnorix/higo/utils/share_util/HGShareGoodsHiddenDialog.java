/*
 * Builds an off-screen copy of the goods share layout whose job is to be rendered into a share
 * image. The constructor fills in the goods image, price and QR code, then attaches itself to the
 * activity's hiddenRootView FrameLayout under its own view id. It is VISIBLE from the start.
 * getShareImage() then captures the drawView area. The static helpers find the attached instance
 * by id the same way the visible goods dialog does, and any button click only hides it.
 */
package com.valnorix.higo.utils.share_util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.BitmapUtil;
import com.squareup.picasso.ImageWrapper;

/**
 * 隐藏的分享视图，用来画出分享图片
 */

public class HGShareGoodsHiddenDialog extends FrameLayout implements View.OnClickListener {

    private FrameLayout rootView;
    private FrameLayout drawView;
    private ImageView goodsImage;
    private TextView priceText;
    private ImageView qRCodeImage;
    private String codeImageUrl;
    private ImageView weiXinZone, weiXinFriend, higo, weibo;
    private ImageView cancel;

    public HGShareGoodsHiddenDialog(Context context) {
        super(context);
    }


    /**
     * @param codeImageUrl  如果为空的话，显示默认二维码图片
     */
    public HGShareGoodsHiddenDialog(Activity activity, String goodsImageUrl, String codeImageUrl, String priceStr) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.hg_share_goods_dialog, this, true);

        drawView = (FrameLayout) findViewById(R.id.drawView);
        // Caching is enabled here so that getShareImage() can capture drawView later.
        drawView.setDrawingCacheEnabled(true);
        goodsImage = (ImageView) findViewById(R.id.goodsImage);
        priceText = (TextView) findViewById(R.id.priceText);
        qRCodeImage = (ImageView) findViewById(R.id.qRCodeImage);
        weiXinZone = (ImageView) findViewById(R.id.weiXinZone);
        weiXinFriend = (ImageView) findViewById(R.id.weiXinFriend);
        higo = (ImageView) findViewById(R.id.higo);
        weibo = (ImageView) findViewById(R.id.weibo);
        cancel = (ImageView) findViewById(R.id.cancel);

        weiXinZone.setOnClickListener(this);
        weiXinFriend.setOnClickListener(this);
        higo.setOnClickListener(this);
        weibo.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // Precondition: the activity layout must contain a FrameLayout with id hiddenRootView.
        // This parent is separate from the rootView used by HGShareGoodsDialog.
        rootView = getRootView(activity);
        // 注意此处传入的是全屏
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        // This id differs from the visible dialog's id, so both can be attached at once and each
        // lookup finds its own view.
        setId(R.id.view_share_goods_dialog_hidden);
        rootView.addView(this, params);

        // Unlike HGShareGoodsDialog, this loads the QR image from codeImageUrl itself, showing the
        // default QR drawable as a placeholder until it arrives.
        if (!TextUtils.isEmpty(codeImageUrl)) {
            this.codeImageUrl = codeImageUrl;
            ImageWrapper.with(HiGo.getInstance()).load(codeImageUrl).placeholder(ImageWrapper.getDrawableFromID(R.drawable.icon_default_erweima)).into(qRCodeImage);
        } else {
            qRCodeImage.setImageResource(R.drawable.icon_default_erweima);
        }

        if (!TextUtils.isEmpty(goodsImageUrl)) ImageWrapper.with(HiGo.getInstance()).load(goodsImageUrl).into(goodsImage);
        if (!TextUtils.isEmpty(priceStr)) priceText.setText(priceStr);

        // Starts VISIBLE, unlike HGShareGoodsDialog, so isShowing() is true right after
        // construction.
        setVisibility(View.VISIBLE);
    }


    /**
     * 接管activity的OnBackPressed方法。
     * @return true:如果有对话框就关闭返回true  false:没有对话框执行正常的返回方法。
     */
    public static boolean onBackPressed(Activity activity) {
        HGShareGoodsHiddenDialog dlg = getDlgView(activity);
        // Returns true only for an attached, VISIBLE view. It then hides the view, and the
        // activity skips its normal back handling.
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
            return true;
        }
        return false;
    }

    /**是否有goodsDlg。*/
    public static boolean hasDlg(Activity activity) {
        // Returns true while the view is attached, even when INVISIBLE, since dismiss() keeps it
        // in its parent.
        HGShareGoodsHiddenDialog dlg = getDlgView(activity);
        if (dlg != null)
            return true;
        else
            return false;
    }

    /**
     * 所在的activity，并且dlg正在显示。调用此方法才会为true。
     */
    public static boolean isShowing(Activity activity) {
        HGShareGoodsHiddenDialog dlg = getDlgView(activity);
        if (dlg != null) {
            return dlg.isShowing();
        }
        return false;
    }


    /**
     * 1.如果dlg在activity里，就直接返回dlg实体。
     * 2.如果dlg不存在，则返回null。
     */
    public static HGShareGoodsHiddenDialog getDlgView(Activity activity) {
        // Returns null when no hidden view was constructed in this activity.
        HGShareGoodsHiddenDialog dlg = (HGShareGoodsHiddenDialog) getRootView(activity).findViewById(R.id.view_share_goods_dialog_hidden);
        return dlg;
    }

    private static FrameLayout getRootView(Activity activity) {
        return (FrameLayout) activity.findViewById(R.id.hiddenRootView);
    }

    public boolean isShowing() {
        // 用getVisibility作参考指标，凡是Visible的就是正在显示的。
        int vison = getVisibility();
        return vison == View.VISIBLE;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * 这里设置"INVISIBLE"，并不"GONE"。
     */
    public void dismiss() {
        // Hides the view without detaching it, so later lookups and show() still find it.
        if (getParent() != null) {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 遮罩出现的时候，全屏拦截触摸事件，而不穿透到下层UI
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch reaching this full-screen view, so nothing passes through to the
        // views below.
        return true;
    }



    public Bitmap getShareImage() {
        Bitmap bitmap = BitmapUtil.getViewBitmap(drawView);
        // A failed capture returns null here instead of going into rotateAndScale, so callers must
        // handle a null image.
        if (bitmap == null) return null;
        return BitmapUtil.rotateAndScale(bitmap, 0, 1600, false);
    }

    @Override
    public void onClick(View v) {
        // Every button, including cancel, only hides the view; there is no listener to notify.
        dismiss();
    }


}
