/*
 * Shows a VIP praise card built from the "v8/home/shareBanner" response and lets the user share an
 * image of it. initViews shows a loading dialog and sends the request, and fillData fills both the
 * on-screen card and its share copy. That starts seven Glide loads, each of which sets its own
 * flag. Once all seven flags are set, checkAndDismissDialog renders mShareView to a cached bitmap
 * and closes the dialog, and only then do the toolbar item and button open the share panel.
 * Platform callbacks record share_type, onShareFinished reports a successful share to
 * "share/callback", and the QR option first passes a storage permission check.
 */
package com.valnorix.higo.ui.mine.vip.vip_praise;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.home.goodinfo.HGShareQRCodeView;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.ImageUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.share_util.ShareEvent;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.views.HGShareView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both share panel interfaces so that HGShareView delivers its platform clicks and its
 * QR click straight to this activity.
 */
public class ActivityVipPraise extends BaseActivity implements HGShareView.HGShareViewListener, HGShareView.HGQRListener {

    /**
     * Intent extra key that open writes and initToolbar reads as the toolbar title text.
     */
    private static final String EXTRA_TITLE = "title";
    @Bind(R.id.iv_praise_vip_icon)
    ImageView mIvAvatar;
    @Bind(R.id.tv_praise_name)
    TextView mTvName;
    @Bind(R.id.tv_praise_vip)
    TextView mTvVip;
    @Bind(R.id.tv_praise_time_title)
    TextView mTvTimeTitle;
    @Bind(R.id.tv_praise_time_content)
    TextView mTvTimeContent;
    @Bind(R.id.tv_praise_time_unit)
    TextView mTvTimeUnit;
    @Bind(R.id.tv_praise_our_claim)
    TextView mTvClaim;
    @Bind(R.id.iv_praise_five_year)
    ImageView mIvFiveYear;
    /**
     * Container rendered by getShowDetailShareBitmap. The *Share fields below are its children.
     */
    @Bind(R.id.layout_share)
    ConstraintLayout mShareView;
    @Bind(R.id.iv_praise_vip_honor)
    ImageView mIvHonor;//点赞图片
    @Bind(R.id.tv_praise_vip_honor)
    TextView mTvHonor;//点赞文字
    @Bind(R.id.tv_praise_share_btn)
    TextView mTvShareBtn;
    @Bind(R.id.tv_praise_vip_share)
    TextView mTvShareVip;
    @Bind(R.id.tv_praise_vip_share_title)
    TextView mTvShareTitle;
    @Bind(R.id.iv_praise_vip_icon_share)
    ImageView mIvShareAvatar;
    @Bind(R.id.tv_praise_name_share)
    TextView mTvShareName;
    @Bind(R.id.tv_praise_time_title_share)
    TextView mTvShareTimeTitle;
    @Bind(R.id.tv_praise_time_content_share)
    TextView mTvShareTimeContent;
    @Bind(R.id.tv_praise_time_unit_share)
    TextView mTvShareTimeUnit;
    @Bind(R.id.tv_praise_vip_honor_share)
    TextView mTvShareHonor;
    @Bind(R.id.iv_praise_vip_honor_share)
    ImageView mIvShareHonor;
    @Bind(R.id.tv_praise_our_claim_share)
    TextView mTvShareClaim;
    @Bind(R.id.iv_praise_five_year_share)
    ImageView mIvShareFiveYear;
    @Bind(R.id.iv_qr_code)
    ImageView mIvShareQrCode;

    private TextView mTvToolbarTitle;
    private VipPraiseModel mVipPraiseModel;
    private Toolbar toolbar;
    private ShareUtil mShareUtil;
    /**
     * Raised during a permission result when some denied permission no longer shows a rationale,
     * and lowered again right after the settings dialog is shown.
     */
    private boolean isShowDialog = false;
    /**
     * Rebuilt by getPermissions with only the permissions not yet granted, and read again in
     * onRequestPermissionsResult, so that result refers to the latest request.
     */
    List<String> mPermissionList = new ArrayList<>();
    private String[] PERMISSIONSA = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code that ties onRequestPermissionsResult back to the request made in
     * getPermissions.
     */
    public static final int PERMISSIONS_REQUEST = 21;
    /**
     * Request code for the app settings screen; onActivityResult re-checks permissions when it
     * returns.
     */
    public static final int SETTING_REQUEST = 18;
    /**
     * Empty means no share is pending. A platform click sets it, and onShareFinished consumes it
     * and clears it.
     */
    private String share_type = "";
    private boolean isQrCodeLoaded = false;

    /**
     * Starts the screen with title as the toolbar text.
     */
    public static void open(Context context, String title) {
        Intent intent = new Intent(context, ActivityVipPraise.class);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_praise);
        // Taken once from the application-wide HiGo instance and used by every share path below.
        mShareUtil = HiGo.getInstance().getShareUtil();
        initToolbar();
    }

    @Override
    protected void initViews() {
        // The loading dialog stays up until every image is ready. If the request fails,
        // onException dismisses the dialog and shows a message.
        showDialog();
        // onComplete stores the result before fillData reads it, so fillData always sees the
        // response that just arrived.
        APIWrapper.get(this, null, "v8/home/shareBanner", new RequestListener<VipPraiseModel>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                ValnorixToast.makeShortText("加载失败");
            }

            @Override
            public void onComplete(VipPraiseModel result) {
                mVipPraiseModel = result;
                fillData();
            }
        });
    }

    /**
     * Text views are set at once, while images arrive later through Glide. nickName, vipCard,
     * timeHour, timeUnit, brandDesc, avatar and shareImage feed both copies. The title, time
     * description, praise text and slogan image use separate share fields for the share copy.
     */
    private void fillData() {
        if (mVipPraiseModel != null) {
            fillAvatar(mIvAvatar, mVipPraiseModel.data.detail.avatar, false);
            mTvName.setText(mVipPraiseModel.data.detail.nickName);
            mTvVip.setText(mVipPraiseModel.data.detail.vipCard);
            mTvTimeTitle.setText(mVipPraiseModel.data.detail.timeDesc);
            mTvTimeContent.setText(mVipPraiseModel.data.detail.timeHour);
            mTvTimeUnit.setText(mVipPraiseModel.data.detail.timeUnit);
            mTvHonor.setText(mVipPraiseModel.data.detail.praiseText);
            fillHonorImg(mIvHonor, mVipPraiseModel.data.detail.shareImage, false);
            mTvShareBtn.setText(mVipPraiseModel.data.detail.buttonTitle);
            // The click listener is attached only after data arrives, so the button does nothing
            // before the response.
            mTvShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareClick();
                }
            });

            mTvClaim.setText(mVipPraiseModel.data.detail.brandDesc);
            fillSlogan(mIvFiveYear, mVipPraiseModel.data.detail.sloganImage, false);
            mTvShareTitle.setText(mVipPraiseModel.data.detail.shareTitle);
            fillAvatar(mIvShareAvatar, mVipPraiseModel.data.detail.avatar, true);
            mTvShareName.setText(mVipPraiseModel.data.detail.nickName);
            mTvShareVip.setText(mVipPraiseModel.data.detail.vipCard);
            mTvShareTimeTitle.setText(mVipPraiseModel.data.detail.shareTimeDesc);
            mTvShareTimeContent.setText(mVipPraiseModel.data.detail.timeHour);
            mTvShareTimeUnit.setText(mVipPraiseModel.data.detail.timeUnit);
            mTvShareHonor.setText(mVipPraiseModel.data.detail.sharePraiseText);
            fillHonorImg(mIvShareHonor, mVipPraiseModel.data.detail.shareImage, true);
            mTvShareClaim.setText(mVipPraiseModel.data.detail.brandDesc);
            fillSlogan(mIvShareFiveYear, mVipPraiseModel.data.detail.shareSloganImage, true);

            // The QR image has no rounding or resizing. Its flag is the seventh one isImgLoaded
            // waits for.
            Glide.with(this).load(mVipPraiseModel.data.detail.qrCodeImage).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    mIvShareQrCode.setImageBitmap(resource);
                    isQrCodeLoaded = true;
                    checkAndDismissDialog();
                }
            });
        }
    }

    /**
     * 检查并取消加载框的弹出（确保所有图片返回后）
     */
    private void checkAndDismissDialog() {
        if (isImgLoaded()) {
            // The bitmap is taken only after every image has been drawn, so the share image
            // includes all of them. Later calls to getShowDetailShareBitmap reuse it.
            mShareBitmap = getShowDetailShareBitmap();
            dismissDialog();
        }
    }

    /**
     * Each of the seven flags is set at most once, in a Glide callback, and none is ever reset, so
     * once this returns true it stays true for the activity.
     */
    private boolean isImgLoaded() {
        return isAvatarLoaded && isShareAvatarLoaded && isHonorImgLoaded && isShareHonorImgLoaded && isSloganLoaded
                && isShareSloganLoaded && isQrCodeLoaded;
    }

    private boolean isSloganLoaded = false;
    private boolean isShareSloganLoaded = false;

    /**
     * Draws the bitmap with corners rounded by 8dp, converted to pixels, then marks either the
     * on-screen or the share honor flag according to isShare.
     */
    private void fillHonorImg(final ImageView iv, String url, final boolean isShare) {
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                roundedBitmapDrawable.setCornerRadius(Util.dip2px(ActivityVipPraise.this, 8));
                iv.setImageDrawable(roundedBitmapDrawable);
                if (isShare) {
                    isShareHonorImgLoaded = true;
                } else {
                    isHonorImgLoaded = true;
                }
                checkAndDismissDialog();
            }
        });
    }

    private boolean isHonorImgLoaded = false;
    private boolean isShareHonorImgLoaded = false;

    /**
     * Sizes the view from the dp dimensions in the response before loading, for example imageWidth
     * 100 gives dip2px(100) pixels. The cast requires the view's parent to be a ConstraintLayout,
     * otherwise a ClassCastException is thrown.
     */
    private void fillSlogan(final ImageView iv, VipPraiseModel.DataBean.DetailBean.SloganImageBean sloganImage, final boolean isShare) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
        layoutParams.width = Util.dip2px(this, sloganImage.imageWidth);
        layoutParams.height = Util.dip2px(this, sloganImage.imageHeight);
        iv.setLayoutParams(layoutParams);
        Glide.with(this).load(sloganImage.imagePath).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                iv.setImageBitmap(resource);
                if (isShare) {
                    isShareSloganLoaded = true;
                } else {
                    isSloganLoaded = true;
                }
                checkAndDismissDialog();
            }
        });
    }

    private boolean isAvatarLoaded = false;
    private boolean isShareAvatarLoaded = false;

    /**
     * The corner radius is dip2px of half the bitmap's pixel width. For example, a 200-pixel-wide
     * bitmap is passed as dip2px(100).
     */
    private void fillAvatar(final ImageView ivAvatar, String url, final boolean isShare) {
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                roundedBitmapDrawable.setCornerRadius(Util.dip2px(ActivityVipPraise.this, resource.getWidth() >> 1));
                ivAvatar.setImageDrawable(roundedBitmapDrawable);
                if (isShare) {
                    isShareAvatarLoaded = true;
                } else {
                    isAvatarLoaded = true;
                }
                checkAndDismissDialog();
            }
        });
    }

    /**
     * header_menu supplies the action_share item handled in initToolbar's menu listener.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_menu, menu);
        return true;
    }

    /**
     * Called after setContentView in onCreate because it looks views up by id. The built-in title
     * and subtitle are blanked so that only the custom toolbar_title TextView shows the extra.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_vip_praise);
        mTvToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mTvToolbarTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        toolbar.setSubtitle("");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Any other item is still reported as handled by returning true.
                switch (menuItem.getItemId()) {
                    case R.id.action_share:
                        onShareClick();
                        break;
                }
                return true;
            }
        });
    }


    /**
     * EventBus delivers this on the main thread. An empty share_type means the share did not start
     * here, so the event is ignored. A code of 0 triggers the callback, and share_type is cleared
     * whatever the code is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFinished(ShareEvent shareEvent) {
        if (!TextUtils.isEmpty(share_type)) {
            if (shareEvent.code == 0) {
                shareSuccess(share_type);
            }
            share_type = "";
        }
    }

    /**
     * Sends the platform name and the share URL from the response. The null listener means the
     * reply is not handled.
     */
    private void shareSuccess(String share_type) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("share_type", share_type));
        nameValuePairs.add(new BasicNameValuePair("url", mVipPraiseModel.data.share.shareUrl));
        APIWrapper.get(this, "share/callback", nameValuePairs, false, null);
    }

    /**
     * Does nothing until all seven images have loaded. It reuses a share panel already attached to
     * this activity; a new one gets this activity as its QR listener and has the QZone option
     * hidden.
     */
    private void onShareClick() {
        if (isImgLoaded()) {
            HGShareView hgShareView = HGShareView.getDlgView(ActivityVipPraise.this);
            if (hgShareView == null) {
                hgShareView = new HGShareView(ActivityVipPraise.this, this);
                hgShareView.setQrListener(this);
                hgShareView.setVisibleQZone(false);
            }
            hgShareView.show();
        }
    }

    @Override
    public void onWeChatClicked() {
        // Shares only when a WeChat API instance exists. share_type is set after the share call
        // and is read later by onShareFinished.
        if (HiGo.getInstance().getWxApi() != null) {
            mShareUtil.shareToWechatFriend(getShowDetailShareBitmap());
            share_type = "wechat_session";
        }
    }

    @Override
    public void onWeXinClicked() {
        if (HiGo.getInstance().getWxApi() != null) {
            mShareUtil.shareToWechatCircle(getShowDetailShareBitmap());
            share_type = "wechat_timeline";
        }
    }

    @Override
    public void onQZoneClicked() {

    }

    /**
     * QQ receives a file path, so the share bitmap is first saved under HiGo.savePath.
     */
    @Override
    public void onQFriendClicked() {
        share_type = "qq_friend";
        String path = ImageUtils.saveBitmap(HiGo.savePath, getShowDetailShareBitmap());
        mShareUtil.shareToQQImgLocalUrl(this, path);
    }

    @Override
    public void onWeiboClicked() {
        share_type = "weibo";
        // The text comes from the share section of the response, with an empty description, the
        // share bitmap and the share URL.
        mShareUtil.shareToWeibo(this, mVipPraiseModel.data.share.shareTitle, "", getShowDetailShareBitmap(), mVipPraiseModel.data.share.shareUrl);
    }

    @Override
    public void onQRClicked() {
        // The QR dialog offers a download that writes to storage, so it opens only after the
        // storage permission check.
        getPermissions();
    }

    /**
     * 显示二维码弹框
     */
    private void showHGShareQRCodeView() {
        // Captured once, so the two WeChat actions and the download all use this same bitmap
        // instance.
        final Bitmap bitmap = getShowDetailShareBitmap();
        HGShareQRCodeView shareQRCodeDialog = new HGShareQRCodeView(ActivityVipPraise.this, bitmap, new HGShareQRCodeView.DialogClickListener() {
            @Override
            public void onWechatFriendClick() {
                if (HiGo.getInstance().getWxApi() != null && mVipPraiseModel != null) {
                    share_type = "wechat_session";
                    mShareUtil.shareToWechatFriend(bitmap);
                }
            }

            @Override
            public void onWechatTimelineClick() {
                if (HiGo.getInstance().getWxApi() != null && mVipPraiseModel != null) {
                    share_type = "wechat_timeline";
                    mShareUtil.shareToWechatCircle(bitmap);
                }
            }

            @Override
            public void onDownloadClick() {
                // An empty or null path from saveBitmap is treated as a failed save.
                if (!TextUtils.isEmpty(ImageUtils.saveBitmap(HiGo.savePath, bitmap))) {
                    ValnorixToast.makeShortText("图片已保存到" + HiGo.savePath + "目录下");
                } else {
                    ValnorixToast.makeShortText("图片保存失败");
                }
            }
        });
        shareQRCodeDialog.show();
    }


    /**
     * Set only in checkAndDismissDialog, after every image has loaded.
     */
    private Bitmap mShareBitmap;

    /**
     * 获取分享的图片
     */
    public Bitmap getShowDetailShareBitmap() {
        // Any call before that point, or after the cached bitmap is recycled, renders mShareView
        // again and returns a new bitmap without caching it. The render passes a rotation of 0 and
        // the value 1600 to rotateAndScale.
        if (mShareBitmap != null && !mShareBitmap.isRecycled()) {//如果已经生成，返回
            return mShareBitmap;
        }
        Bitmap viewBitmap = BitmapUtil.getBitmapByCanvas(mShareView);
        return BitmapUtil.rotateAndScale(viewBitmap, 0,
                1600.0f, false);
    }

    /**
     * On API 23 and above, it collects the listed permissions not yet granted and requests them
     * under PERMISSIONS_REQUEST, or opens the QR dialog when none are missing. Below API 23 it
     * opens the dialog directly without a runtime check.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear();
            for (int i = 0; i < PERMISSIONSA.length; i++) {
                if (ContextCompat.checkSelfPermission(this, PERMISSIONSA[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(PERMISSIONSA[i]);
                }
            }
            if (mPermissionList.size() > 0) {
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSIONS_REQUEST);
            } else {
                showHGShareQRCodeView();
            }
        } else {
            showHGShareQRCodeView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;//有权限没有通过
        if (PERMISSIONS_REQUEST == requestCode) {
            // A result of -1 is PackageManager.PERMISSION_DENIED. An empty grantResults array
            // leaves the flag false and takes the granted branch.
            for (int grantResult : grantResults) {
                if (grantResult == -1) {
                    hasPermissionDismiss = true;
                }
            }
            if (!hasPermissionDismiss) {//如果所有权限都授予了
                showHGShareQRCodeView();
            } else {
                for (int i = 0; i < mPermissionList.size(); i++) {
                    // shouldShowRequestPermissionRationale returns false for a permission the
                    // system will no longer ask about. In that case the user is sent to settings
                    // instead of being asked again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            mPermissionList.get(i))) {
                        isShowDialog = true;
                    }
                }
                if (isShowDialog) {
                    showPermissionDialog();
                    isShowDialog = false;
                }
            }
        }
    }

    private void showPermissionDialog() {
        // Uses "取消" as the cancel button and "设置" as the confirm button. Confirm opens this
        // package's app details page with SETTING_REQUEST, and cancel does nothing.
        OrderDiglog.showCustomDialog(this,"请到设置中开启HIGO存储权限","","取消",false,"设置",true,new OrderDiglog.CustomDialogClickListener(){
            @Override
            public void onSureClicked() {
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivityForResult(intent, SETTING_REQUEST);
            }

            @Override
            public void onCancelClicked() {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from settings re-runs getPermissions. It opens the QR dialog if the permission
        // is now granted, or asks again if it is not.
        switch (requestCode) {
            case SETTING_REQUEST:
                getPermissions();
                break;
        }
    }
}
