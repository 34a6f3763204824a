/*
 * Builds a full-screen goods-sharing overlay. The overlay shows a card with the product image,
 * brand, price, titles and a QR code of the share link, and adds itself, hidden, to the activity's
 * R.id.rootView container. Static helpers find the instance by R.id.view_share, so back-key
 * handling and visibility checks need no held reference. Each share button first starts the
 * slide-out animation, then renders the card into a bitmap and hands it to HGShareViewListener.
 * The overlay only becomes GONE when the slide-out animation ends.
 */
package com.valnorix.higo.widget.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.zxing.client.android.QRCodeUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.squareup.picasso.ImageWrapper;

/**
 * 商品分享界面
 */
@SuppressLint("WrongViewCast")
public class HGShareGoodsViewNew extends FrameLayout implements View.OnClickListener {

    /**
     * Duration in milliseconds shared by the slide-in and slide-out animations.
     */
    private static final int kAniDuration = 300;
    /**
     * Read once in the constructor; each Weibo click checks this cached value instead of asking
     * the SDK again.
     */
    private boolean mIsInstalledWeibo = false;
    /**
     * The card whose rendered pixels become the shared bitmap in getShareBitmap.
     */
    private View shareView;
    private ImageView iv_image;
    private ImageView iv_code;
    private TextView tv_brand;
    private TextView tv_price;
    private TextView tv_title;
    private TextView tv_content;
    private TextView mGoodsName;
    private ViewGroup rootView;
    private TextView cancel;
    private LinearLayout container;
    private TranslateAnimation moveInAni;
    private TranslateAnimation moveOutAni;
    /**
     * Notified around the slide-out; both callbacks are null-checked, so leaving it unset is
     * allowed.
     */
    private HGEditSheetAnimationListener animationListener;
    /**
     * Receives the share actions; each call is null-checked, so without a listener the buttons
     * only close the panel.
     */
    private HGShareViewListener l;
    private GoodsItemInfoModel model;//商品model

    /**
     * The id is set before addView so that getDlgView can find this view later. If the activity
     * has no R.id.rootView, getRootView returns null and the addView call throws.
     */
    public HGShareGoodsViewNew(Activity activity, ShareInfoModel shareModel, GoodsItemInfoModel model, HGShareViewListener l) {
        super(activity);
        this.model = model;
        LayoutInflater.from(activity).inflate(R.layout.view_goods_share_new, this, true);

        shareView       = findViewById(R.id.layout_share);

        cancel          = (TextView) findViewById(R.id.cancel);
        container       = (LinearLayout) findViewById(R.id.container);
        iv_image        = (ImageView) findViewById(R.id.iv_image);
        iv_code         = (ImageView) findViewById(R.id.iv_code);
        tv_brand        = (TextView) findViewById(R.id.tv_brand);
        tv_price        = (TextView) findViewById(R.id.tv_price);
        tv_title        = (TextView) findViewById(R.id.tv_share_title);
        tv_content      = (TextView) findViewById(R.id.tv_share_content);
        mGoodsName      = (TextView) findViewById(R.id.goods_name);

        cancel.setOnClickListener(this);
        findViewById(R.id.iv_wechat).setOnClickListener(this);
        findViewById(R.id.iv_sina).setOnClickListener(this);
        findViewById(R.id.iv_weixin).setOnClickListener(this);
        findViewById(R.id.iv_higo).setOnClickListener(this);
        findViewById(R.id.iv_qq).setOnClickListener(this);
        findViewById(R.id.iv_qzone).setOnClickListener(this);
        findViewById(R.id.iv_qrcode).setOnClickListener(this);

        // Starts hidden; show() makes it visible and slides the panel in.
        this.setVisibility(GONE);

        rootView = getRootView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);
        this.setId(R.id.view_share);
        rootView.addView(this, lp);

        this.l = l;

        // 显示
        moveInAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        // Offsets are fractions of the container's own height: slide-in goes from one full height
        // below (Y 1) to its resting place (Y 0) in 300 ms, and slide-out does the reverse.
        moveInAni.setDuration(kAniDuration);

        // 隐藏
        moveOutAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        moveOutAni.setDuration(kAniDuration);
        // Hiding waits for the animation: GONE is set only in onAnimationEnd, so isShowing still
        // reports true during the 300 ms slide-out.
        moveOutAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                HGShareGoodsViewNew.this.setVisibility(View.GONE);

                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

        });

        // Makes the product image a square of AppInfo.width on each side, e.g. 1080 by 1080 when
        // that width is 1080.
        iv_image.setLayoutParams(new RelativeLayout.LayoutParams(AppInfo.width, AppInfo.width));

        //判断是否安装微博客户端
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        mIsInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();

        // With a null model the card keeps its layout defaults, and setShareUrl is never called,
        // so no QR code is drawn.
        if (model != null) {
            // goods_model_type 为 2 时隐藏 HiGo 分享按钮
            if (model.goods_model_type == 2) {
                findViewById(R.id.iv_higo).setVisibility(GONE);
            } else {
                findViewById(R.id.iv_higo).setVisibility(VISIBLE);
            }

            // Without a main_image the image view is left as inflated.
            if (model.main_image != null) {
                ImageWrapper.with(activity).load(model.main_image.image_middle).into(iv_image);
            }

            tv_price.setText(StringUtil.formatMoneyUnit(model.goods_display_final_price_cny));
            tv_brand.setText(model.brand_name);
            tv_title.setText(model.activity_title);
            tv_content.setText(model.activity_content);
            mGoodsName.setText(model.goods_name);
            // Called after the texts are set, because setShareUrl decides whether the title and
            // content rows become visible.
            setShareUrl(model.shareUrl);
        }

    }

    public HGShareGoodsViewNew(Context context) {
        super(context);
    }

    /**
     * 设置分享链接并生成二维码
     */
    public void setShareUrl(String shareUrl) {
        // A null or empty URL changes nothing. Otherwise the QR code is drawn, and the title and
        // content rows are revealed only when no login is needed and their model text is
        // non-empty. It reads the model given to the constructor.
        if (!TextUtils.isEmpty(shareUrl)) {
            QRCodeUtils.setQRCodeToTarget(shareUrl, iv_code);
            if (!HiGo.getInstance().needToLogin()) {
                if (!TextUtils.isEmpty(model.activity_title)) {
                    tv_title.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(model.activity_content)) {
                    tv_content.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 按了返回键
     */
    public static boolean onBackPressed(Activity activity) {
        // Returns true only when an overlay is found and visible, after its dismiss has started,
        // so the caller can skip its default back handling.
        boolean dealt = false;
        HGShareGoodsViewNew dlg = HGShareGoodsViewNew.getDlgView(activity);

        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();

            dealt = true;
        }

        return dealt;
    }

    /**
     * 是否包含该dlg
     */
    public static boolean hasDlg(Activity activity) {
        // True whenever a view with R.id.view_share is in the root container, whether visible or
        // hidden.
        HGShareGoodsViewNew dlg = HGShareGoodsViewNew.getDlgView(activity);

        return dlg != null;
    }

    /**
     * 是否显示
     */
    public static boolean isShowing(Activity activity) {
        HGShareGoodsViewNew dlg = HGShareGoodsViewNew.getDlgView(activity);

        return dlg != null && dlg.isShowing();
    }

    /**
     * 获取dlg
     */
    public static HGShareGoodsViewNew getDlgView(Activity activity) {
        // Searches the root container's subtree for the id set in the constructor and casts the
        // result to this class.
        return (HGShareGoodsViewNew) getRootView(activity).findViewById(R.id.view_share);
    }

    private static ViewGroup getRootView(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(R.id.rootView);

        return rootView;
    }

    /**
     * Based on visibility, so it stays true until the slide-out animation ends.
     */
    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        // Only the panel is animated; the full-screen overlay appears at once while the panel
        // slides up.
        container.startAnimation(moveInAni);
        // Reports a show event for page A_SharePage on every call.
        BIUtils.create().actionShow().setPage("A_SharePage").execute();
    }

    public void dismiss() {
        // A view without a parent is left as it is.
        if (this.getParent() != null) {
            container.startAnimation(moveOutAni);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();

        Rect rect = new Rect();

        container.getGlobalVisibleRect(rect);

        // A press outside the panel's global visible rectangle starts the dismiss; move and
        // release events never do.
        if (!rect.contains((int) x, (int) y) && event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }

        // Returning true consumes every touch, so nothing behind the overlay receives it.
        return true;
    }

    @Override
    public void onClick(View v) {
        Debug.debug("on click");

        // Dismiss starts before the switch, so every button closes the panel, including the Weibo
        // case that returns early.
        this.dismiss();

        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.iv_wechat:
                if (l != null) {
                    l.onWeXinFriendClicked(getShareBitmap());
                }
                break;
            case R.id.iv_weixin:
                if (l != null) {
                    l.onWeXinZoneClicked(getShareBitmap());
                }
                break;
            case R.id.iv_sina:
                // Without the Weibo app only a toast is shown and the listener is not called.
                if (!mIsInstalledWeibo) {
                    ValnorixToast.makeShortText("未安装微博客户端");
                    return;
                }
                if (l != null) {
                    l.onWeiboClicked(getShareBitmap());
                }
                break;
            case R.id.iv_higo:
                if (l != null) {
                    // The HiGo action is the only one that passes no bitmap.
                    l.onHigoClicked();
                }
                break;
            case R.id.iv_qq:
                if (l != null) {
                    l.onQFriendClicked(getShareBitmap());
                }
                break;
            case R.id.iv_qzone:
                if (l != null) {
                    l.onQZoneClicked(getShareBitmap());
                }
                break;
            case R.id.iv_qrcode:
                if (l != null) {
                    l.onQRCodeClicked(getShareBitmap());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Renders shareView into a new bitmap on every call and passes it to BitmapUtil.rotateAndScale
     * with 0 and 1600f. It runs just after the slide-out has started.
     */
    private Bitmap getShareBitmap() {
        final Bitmap weiboBitmap = BitmapUtil.getViewBitmap(shareView);
        return BitmapUtil.rotateAndScale(weiboBitmap, 0, 1600f, false);
    }


    /**
     * One callback per share target; each one except onHigoClicked receives the card snapshot.
     */
    public interface HGShareViewListener {
        public void onWeXinFriendClicked(Bitmap bitmap);

        public void onWeXinZoneClicked(Bitmap bitmap);

        public void onQFriendClicked(Bitmap bitmap);

        public void onQZoneClicked(Bitmap bitmap);

        public void onWeiboClicked(Bitmap bitmap);

        public void onHigoClicked();

        public void onQRCodeClicked(Bitmap bitmap);
    }

    /**
     * Brackets the slide-out; onAnimationEnd arrives after the overlay is already GONE.
     */
    public interface HGEditSheetAnimationListener {
        public void onAnimationStart();

        public void onAnimationEnd();
    }
}
