/*
 * Provides a full-screen share sheet that has no share content of its own. It inflates view_share,
 * hides itself, adds itself under R.id.view_share to the activity's R.id.rootView container, and
 * slides its button panel up when shown. Static helpers find that instance by id for back-key and
 * visibility checks. Each tap starts the slide-out and then passes the choice to
 * HGShareViewListener, or a QR tap to HGQRListener, so the caller does the actual sharing. After
 * construction, setters toggle the tips row, the QR and Qzone entries and a WeChat-only layout.
 */
package com.valnorix.higo.widget.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.ValnorixToast;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 统一的分享组件
 */
@SuppressLint("WrongViewCast")
public class HGShareView extends FrameLayout implements View.OnClickListener {

    /**
     * Milliseconds shared by the slide-in and slide-out animations.
     */
    private static final int kAniDuration = 300;
    /**
     * Read once in the constructor; Weibo taps check this cached value.
     */
    private boolean mIsInstalledWeibo = false;

    private ViewGroup rootView;
    private TextView cancel;
    private LinearLayout weChat;
    private LinearLayout wexin;
    private LinearLayout qzone;
    private LinearLayout qFriend;
    private LinearLayout weibo;
    private LinearLayout mLlQr;
    private LinearLayout container;
    /**
     * Hidden together with secondLine by onlyShowWeChat.
     */
    private View centerSpan;
    private LinearLayout secondLine;
    private View tipsLayout;
    private TextView tvTips;

    private TranslateAnimation moveInAni;
    private TranslateAnimation moveOutAni;

    private HGEditSheetAnimationListener animationListener;
    private HGShareViewListener l;
    /**
     * Set only through setQrListener; QR taps do nothing while it is null.
     */
    private HGQRListener QRl;

    /**
     * The sheet attaches itself to the root container before any setter can run. An activity
     * without R.id.rootView makes the addView call throw.
     */
    public HGShareView(Activity activity, HGShareViewListener l) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_share, this, true);
        cancel = (TextView) findViewById(R.id.cancel);
        weChat = (LinearLayout) findViewById(R.id.weChat);
        wexin = (LinearLayout) findViewById(R.id.wexin);
        qzone = (LinearLayout) findViewById(R.id.qzone);
        qFriend = (LinearLayout) findViewById(R.id.qFriend);
        weibo = (LinearLayout) findViewById(R.id.weibo);
        container = (LinearLayout) findViewById(R.id.container);
        centerSpan = findViewById(R.id.centerSpan);
        secondLine = (LinearLayout) findViewById(R.id.secondLine);
        tipsLayout = findViewById(R.id.tipsLayout);
        tvTips = (TextView) findViewById(R.id.tvTips);

        cancel.setOnClickListener(this);
        weChat.setOnClickListener(this);
        wexin.setOnClickListener(this);
        qzone.setOnClickListener(this);
        qFriend.setOnClickListener(this);
        weibo.setOnClickListener(this);

        this.setVisibility(GONE);

        rootView = getRootView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);
        this.setId(R.id.view_share);
        rootView.addView(this, lp);

        this.l = l;

        // 显示
        moveInAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        // Slide-in starts one container height below (Y 1) and ends at Y 0; slide-out runs the
        // opposite way.
        moveInAni.setDuration(kAniDuration);

        // 隐藏
        moveOutAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        moveOutAni.setDuration(kAniDuration);
        // GONE is set only when the slide-out finishes, so isShowing reports true for those 300
        // ms.
        moveOutAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                HGShareView.this.setVisibility(View.GONE);

                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

        });

        //判断是否安装微博客户端
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        mIsInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();

        // The QR entry is wired to this click handler like the other buttons; setVisibleQr shows
        // or hides it later.
        mLlQr = (LinearLayout) findViewById(R.id.ll_qr);
        mLlQr.setOnClickListener(this);
        if (QRl != null) {
            mLlQr.setVisibility(View.VISIBLE);
        }

    }

    public HGShareView(Context context) {
        super(context);
    }

    public void setQrListener(HGQRListener qrl) {
        QRl = qrl;
    }

    /**
     * The tips row appears only when isShow is true and both texts are non-empty; otherwise it is
     * hidden. For example, leftTips "Share" and redTips "earn 5" render "Share，" followed by "earn
     * 5" in red #ff5555 through Html.fromHtml.
     */
    public void setShowTips(boolean isShow, String leftTips, String redTips) {

        if (isShow && !TextUtils.isEmpty(leftTips) && !TextUtils.isEmpty(redTips)) {
            tipsLayout.setVisibility(View.VISIBLE);
            tvTips.setText(Html.fromHtml(leftTips + "，" + String.format("<font color='#ff5555'>%s</font>", redTips)));
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the spacer and the second row. Qzone is made INVISIBLE, not GONE, so it keeps its
     * space in the first row.
     */
    public void onlyShowWeChat() {
        centerSpan.setVisibility(View.GONE);
        secondLine.setVisibility(View.GONE);
        qzone.setVisibility(View.INVISIBLE);
    }

    /**
     * 按了返回键
     */
    public static boolean onBackPressed(Activity activity) {
        // True only when the sheet exists and is visible, after its dismiss has started.
        boolean dealt = false;
        HGShareView dlg = HGShareView.getDlgView(activity);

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
        // True once the sheet is in the root container, even while hidden.
        HGShareView dlg = HGShareView.getDlgView(activity);

        return dlg != null;
    }

    /**
     * 是否显示
     */
    public static boolean isShowing(Activity activity) {
        HGShareView dlg = HGShareView.getDlgView(activity);

        return dlg != null && dlg.isShowing();
    }

    /**
     * 获取dlg
     */
    public static HGShareView getDlgView(Activity activity) {
        // Finds any view with R.id.view_share under the root container and casts it to this class.
        return (HGShareView) getRootView(activity).findViewById(R.id.view_share);
    }

    private static ViewGroup getRootView(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(R.id.rootView);

        return rootView;
    }

    /**
     * Stays true during the slide-out, since GONE is set only when it ends.
     */
    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        // Only the panel is animated; the overlay becomes visible at once.
        container.startAnimation(moveInAni);
        // Logs a show event for page A_SharePage on each call.
        BIUtils.create().actionShow().setPage("A_SharePage").execute();
    }

    public void dismiss() {
        // A sheet without a parent does nothing.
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

        // Only a press outside the panel's global visible rectangle dismisses; the method returns
        // true for every event.
        if (!rect.contains((int) x, (int) y) && event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }

        return true;
    }

    /**
     * Hiding uses INVISIBLE plus disabling, so the slot keeps its space and cannot be tapped. With
     * a null mLlQr nothing happens.
     */
    public void setVisibleQr(boolean visibleQr) {
        if (mLlQr != null) {
            if (!visibleQr) {
                mLlQr.setVisibility(INVISIBLE);
                mLlQr.setEnabled(false);
            } else {
                mLlQr.setVisibility(VISIBLE);
                mLlQr.setEnabled(true);
            }
        }
    }


    /**
     * 处理qzone分享
     *
     * @param visibleShare 是否展示qzone分享
     */
    public void setVisibleQZone(boolean visibleShare) {
        // Hiding replaces qzone and qzone_view with qzone_view_visible, and showing swaps them
        // back. Both branches need qzone to be non-null.
        if (qzone != null && !visibleShare) {
            qzone.setVisibility(GONE);
            findViewById(R.id.qzone_view).setVisibility(GONE);
            findViewById(R.id.qzone_view_visible).setVisibility(VISIBLE);
            return;
        }
        if (qzone != null) {
            qzone.setVisibility(VISIBLE);
            findViewById(R.id.qzone_view).setVisibility(VISIBLE);
            findViewById(R.id.qzone_view_visible).setVisibility(GONE);

        }
    }

    @Override
    public void onClick(View v) {
        Debug.debug("on click");

        // Dismiss starts before the switch, so every tap closes the sheet, including a Weibo tap
        // that returns early.
        this.dismiss();

        switch (v.getId()) {
            case R.id.weibo:
                // Without the Weibo app a toast is shown and the listener is skipped.
                if (!mIsInstalledWeibo) {
                    ValnorixToast.makeShortText("未安装微博客户端");
                    return;
                }

                if (l != null) {
                    l.onWeiboClicked();
                }

                break;

            case R.id.weChat:
                if (l != null) {
                    l.onWeChatClicked();
                }

                break;

            case R.id.wexin:
                if (l != null) {
                    l.onWeXinClicked();
                }

                break;

            case R.id.qFriend:
                if (l != null) {
                    l.onQFriendClicked();
                }

                break;

            case R.id.qzone:
                if (l != null) {
                    l.onQZoneClicked();
                }

                break;
            case R.id.ll_qr:
                // QR taps go to the separate QR listener, not to l.
                if (QRl != null) {
                    QRl.onQRClicked();
                }

                break;
            default:
                break;
        }
    }

    /**
     * The callbacks carry no data; the caller builds the share content itself.
     */
    public interface HGShareViewListener {
        public void onWeChatClicked();

        public void onWeXinClicked();

        public void onQFriendClicked();

        public void onQZoneClicked();

        public void onWeiboClicked();
    }

    public interface HGQRListener {
        public void onQRClicked();
    }

    /**
     * Called around the slide-out; onAnimationEnd comes after the sheet is already GONE.
     */
    public interface HGEditSheetAnimationListener {
        public void onAnimationStart();

        public void onAnimationEnd();
    }

}
