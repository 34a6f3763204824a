/*
 * Builds a full-screen sharing overlay inside an activity. The constructor inflates the layout,
 * fills in the goods image, price and QR code, and attaches itself to the activity's rootView
 * FrameLayout under a fixed view id. It stays INVISIBLE until show() is called. The static helpers
 * find that attached instance again by the same id, so back-press handling and visibility checks
 * work without holding a reference. Showing state is only the view's visibility. A button click
 * hides the overlay first and then calls the HGShareGoodsDialogListener; the weiXinZone path also
 * renders the drawView area into a bitmap.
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
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.zxing.client.android.QRCodeUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.squareup.picasso.ImageWrapper;

public class HGShareGoodsDialog extends FrameLayout implements View.OnClickListener {

    private ShareInfoModel shareInfoModel;
    private FrameLayout rootView;
    /**
     * Receives the share-button callbacks; when it is null, a click only dismisses the overlay.
     */
    private HGShareGoodsDialogListener shareListener;
    /**
     * The area whose rendering becomes the share image, both in getShareImage() and on a
     * weiXinZone click.
     */
    private FrameLayout drawView;
    private ImageView goodsImage;
    private TextView priceText;
    private ImageView qRCodeImage;
    private ImageView weiXinZone, weiXinFriend, higo, weibo;
    private ImageView cancel;
    private View weiboLayout;
    private String codeImageUrl;

    public HGShareGoodsDialog(Context context) {
        super(context);
    }

    /**
     * @param codeImageUrl  如果为空的话，显示默认二维码图片
     */
    public HGShareGoodsDialog(Activity activity, ShareInfoModel shareModel, String goodsImageUrl, String codeImageUrl, String priceStr,
                              HGShareGoodsDialogListener shareListener) {
        super(activity);
        shareInfoModel = shareModel;
        LayoutInflater.from(activity).inflate(R.layout.hg_share_goods_dialog, this, true);

        drawView = (FrameLayout) findViewById(R.id.drawView);
        // The drawing cache is switched on once here, before any bitmap is taken from drawView.
        drawView.setDrawingCacheEnabled(true);
        goodsImage = (ImageView) findViewById(R.id.goodsImage);
        priceText = (TextView) findViewById(R.id.priceText);
        qRCodeImage = (ImageView) findViewById(R.id.qRCodeImage);
        weiXinZone = (ImageView) findViewById(R.id.weiXinZone);
        weiXinFriend = (ImageView) findViewById(R.id.weiXinFriend);
        higo = (ImageView) findViewById(R.id.higo);
        weibo = (ImageView) findViewById(R.id.weibo);
        weiboLayout = findViewById(R.id.weibo_layout);
        cancel = (ImageView) findViewById(R.id.cancel);

        weiXinZone.setOnClickListener(this);
        weiXinFriend.setOnClickListener(this);
        higo.setOnClickListener(this);
        weibo.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // Precondition: the activity layout must contain a FrameLayout with id rootView, because
        // the addView below is called on whatever this lookup returns.
        rootView = getRootView(activity);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        // getDlgView() searches for this fixed id. If the constructor runs twice in one activity,
        // both views carry the id and the lookup returns whichever one findViewById reaches first.
        setId(R.id.view_share_goods_dialog);
        rootView.addView(this, params);

        this.shareListener = shareListener;
        if (!TextUtils.isEmpty(goodsImageUrl)) ImageWrapper.with(HiGo.getInstance()).load(goodsImageUrl).into(goodsImage);
        // A non-empty codeImageUrl only selects this branch. The QR image is generated from
        // shareModel.shareUrl, and that step is skipped when shareModel is null.
        if (!TextUtils.isEmpty(codeImageUrl)) {
            this.codeImageUrl =codeImageUrl;
            if(shareModel!=null)
                QRCodeUtils.setQRCodeToTarget(shareModel.shareUrl, qRCodeImage);
        } else {
            qRCodeImage.setImageResource(R.drawable.icon_default_erweima);
        }
        if (!TextUtils.isEmpty(priceStr)) priceText.setText(priceStr);

        // Starts hidden, so callers must call show() to reveal it.
        setVisibility(View.INVISIBLE);

        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity,
                "YOUR_WEIBO_APP_KEY");
        // When the Weibo app is not installed, the whole weibo_layout is set to GONE so that
        // option does not take up space.
        boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
        if(!isInstalledWeibo){
            weiboLayout.setVisibility(GONE);
        }
    }

    /**
     * Passing true makes the higo button VISIBLE; passing false sets it to GONE.
     */
    public void setDismissHIGO(boolean isSHow) {
        if(isSHow)
            higo.setVisibility(View.VISIBLE);
        else
            higo.setVisibility(View.GONE);
    }

    /**
     * 接管activity的OnBackPressed方法。
     * @return true:如果有对话框就关闭返回true  false:没有对话框执行正常的返回方法。
     */
    public static boolean onBackPressed(Activity activity) {
        // Returns true, and hides the overlay, only when one is attached and VISIBLE. An attached
        // but hidden overlay returns false, so the activity handles back normally.
        HGShareGoodsDialog dlg = getDlgView(activity);
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
            return true;
        }
        return false;
    }

    /**是否有goodsDlg。*/
    public static boolean hasDlg(Activity activity) {
        // Returns true for an attached overlay even while it is INVISIBLE, since dismiss() never
        // removes it from its parent.
        HGShareGoodsDialog dlg = getDlgView(activity);
        if (dlg != null)
            return true;
        else
            return false;
    }

    /**
     * 所在的activity，并且dlg正在显示。调用此方法才会为true。
     */
    public static boolean isShowing(Activity activity) {
        HGShareGoodsDialog dlg = getDlgView(activity);
        if (dlg != null) {
            return dlg.isShowing();
        }
        return false;
    }

    /**
     * 1.如果dlg在activity里，就直接返回dlg实体。
     * 2.如果dlg不存在，则返回null。
     */
    public static HGShareGoodsDialog getDlgView(Activity activity) {
        // Searches the rootView subtree for the fixed id and returns null when no overlay was ever
        // constructed in this activity.
        HGShareGoodsDialog dlg = (HGShareGoodsDialog) getRootView(activity).findViewById(R.id.view_share_goods_dialog);
        return dlg;
    }

    private static FrameLayout getRootView(Activity activity) {
        return (FrameLayout) activity.findViewById(R.id.rootView);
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
        // A detached view is left unchanged. An attached one stays in the hierarchy, so
        // getDlgView() still finds it and show() can reveal it again.
        if (getParent() != null) {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 遮罩出现的时候，全屏拦截触摸事件，而不穿透到下层UI
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the overlay, so taps on its empty areas
        // do not reach the UI underneath.
        return true;
    }


    public Bitmap getShareImage() {
        // Uses the same capture and rotateAndScale arguments as the weiXinZone click, so both give
        // the same image.
        return BitmapUtil.rotateAndScale(BitmapUtil.getViewBitmap(drawView), 0, 1600, false);
    }

    @Override
    public void onClick(View v) {

        // Hiding happens before the switch, so every button closes the overlay, including cancel,
        // which has no case of its own.
        dismiss();

        switch (v.getId()) {
            case R.id.weiXinZone:
                if (shareListener != null) {
                    // Only this path renders an image; the other listener callbacks receive no
                    // bitmap.
                    Bitmap rotateBitmap = BitmapUtil.rotateAndScale(BitmapUtil.getViewBitmap(drawView), 0, 1600, false);
                    shareListener.onWeXinZoneClicked(rotateBitmap);
                }
                break;
            case R.id.weiXinFriend:
                if (shareListener != null) {
                    shareListener.onWeXinFriendClicked();
                }
                break;
            case R.id.higo:
                if (shareListener != null) {
                    shareListener.onHigoClicked();
                }
                break;
            case R.id.weibo:
                if (shareListener != null) {
                    shareListener.onWeiboClicked();
                }
                break;

        }
    }


    /**
     * Callbacks for the share buttons. Each one is called from onClick after the overlay has
     * already been hidden.
     */
    public interface HGShareGoodsDialogListener {
        void onWeiboClicked();
        void onHigoClicked();
        void onWeXinFriendClicked();
        void onWeXinZoneClicked(Bitmap shareBitmap);
    }
}
