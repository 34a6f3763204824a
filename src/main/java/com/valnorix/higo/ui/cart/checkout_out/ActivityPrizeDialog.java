/*
 * Shows a prize pop-up with a share card after payment, built from a serialized
 * PaySuccessModel.VoShowWindowModel passed in the launch intent. initViews fills the visible card
 * and starts prepareShareCard, which loads the share card's images and QR code while a loading
 * dialog is shown. Four flags track those loads, and the dialog is dismissed only when all four
 * are done. Each share option draws the share card into a bitmap and sends it through ShareUtil,
 * first storing a share_type. A later ShareEvent with code 0 reports that type to the
 * share/callback endpoint. The QR-poster option needs storage permission before it opens.
 */
package com.valnorix.higo.ui.cart.checkout_out;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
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
import com.valnorix.higo.utils.zxing.client.android.QRCodeUtils;
import com.valnorix.higo.widget.views.HGShareView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityPrizeDialog extends BaseActivity implements HGShareView.HGShareViewListener, HGShareView.HGQRListener {
    /**
     * Intent extra key, used both by open when storing the model and by initViews when reading it
     * back.
     */
    private static final String VoShowWindowModel_EXTRA = "window_extra";
    private PaySuccessModel.VoShowWindowModel voShowWindowModel;
    /**
     * Set when a share is started and reset to empty in onShareFinished. A non-empty value means a
     * share from this screen is waiting for its result event.
     */
    private String share_type = "";
    /**
     * These four flags are set only by the success callbacks in prepareShareCard. A load that
     * fails leaves its flag false, and checkAndDismissDialog then does not dismiss.
     */
    private boolean isShareBitmapLoaded = false;
    private boolean isShareLogoLoaded = false;
    private boolean isShareQrCodeLoaded = false;
    private boolean isShareBrandLoaded = false;
    @Bind(R.id.iv_vo_purchase_brand)
    ImageView mIvBrand;
    @Bind(R.id.tv_vo_ad_1)
    TextView mTvRank;
    @Bind(R.id.tv_vo_ad_2)
    TextView mTvRankDetail;
    @Bind(R.id.iv_vo_purchase)
    ImageView mIvGoods;
    @Bind(R.id.tv_vo_event_info)
    TextView mTvEventInfo;
    @Bind(R.id.tv_vo_share_btn)
    TextView mTvShareBtn;
    @Bind(R.id.iv_vo_purchase_close)
    ImageView mIvCloseBtn;
    @Bind(R.id.iv_vo_purchase_brand_share)
    ImageView mIvBrandShare;
    @Bind(R.id.tv_vo_ad_one_share)
    TextView mTvVoADOneShare;
    @Bind(R.id.tv_vo_ad_two_share)
    TextView mTvVoADTwoShare;
    @Bind(R.id.iv_vo_purchase_share)
    ImageView mIvGoodsShare;
    @Bind(R.id.iv_code_share)
    ImageView mIvCodeShare;
    @Bind(R.id.tv_goods_name_share)
    TextView mTvGoodsNameShare;
    @Bind(R.id.tv_qr_code_info_share)
    TextView mTvQrCodeInfoShare;
    @Bind(R.id.iv_app_logo_share)
    ImageView mIvAppLogoShare;
    @Bind(R.id.cl_share)
    ConstraintLayout mShareView;
    /**
     * Taken from the HiGo instance in initViews, so it is null until initViews has run.
     */
    private ShareUtil mShareUtil;
    /**
     * Returned by getShowDetailShareBitmap when it is non-null and not recycled. Otherwise a new
     * bitmap is drawn from mShareView.
     */
    private Bitmap mShareBitmap;
    private boolean isShowDialog = false;
    /**
     * Permissions found ungranted by the last getPermissions call. onRequestPermissionsResult
     * reads this list to decide whether to show the settings dialog.
     */
    List<String> mPermissionList = new ArrayList<>(); //权限管理
    private String[] PERMISSIONSA = {Manifest.permission.WRITE_EXTERNAL_STORAGE};  //请求的权限


    /**
     * The cast means context must be an Activity, or a ClassCastException follows the start of the
     * activity. The model is stored as an extra, so it has to be serializable for
     * getSerializableExtra in initViews to read it back.
     */
    public static void open(Context context, PaySuccessModel.VoShowWindowModel voShowWindowModel){
        Intent intent = new Intent(context, ActivityPrizeDialog.class);
        intent.putExtra(VoShowWindowModel_EXTRA, voShowWindowModel);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.scale_from_center, R.anim.scale_to_center);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_congratulte_vo_purchase);
    }

    @Override
    protected void initViews() {
        // The loading dialog goes up before any image load starts, and only checkAndDismissDialog
        // takes it down.
        showDialog();
        mShareUtil = HiGo.getInstance().getShareUtil();
        voShowWindowModel = (PaySuccessModel.VoShowWindowModel) getIntent().getSerializableExtra(VoShowWindowModel_EXTRA);
        // The header logo is loaded into a SimpleTarget, not straight into the ImageView, so the
        // view's size can be set from the model's width and height (converted from dp to px)
        // before the bitmap is shown.
        Glide.with(this).load(voShowWindowModel.prize.headerLogo.url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ConstraintLayout.LayoutParams relativeParams = (ConstraintLayout.LayoutParams) mIvBrand.getLayoutParams();
                relativeParams.height = Util.dip2px(ActivityPrizeDialog.this, voShowWindowModel.prize.headerLogo.height);
                relativeParams.width = Util.dip2px(ActivityPrizeDialog.this, voShowWindowModel.prize.headerLogo.width);
                mIvBrand.setLayoutParams(relativeParams);
                mIvBrand.setImageBitmap(resource);
            }
        });
        Glide.with(this).load(voShowWindowModel.prize.mainImageUrl).asBitmap().into(mIvGoods);
        mTvRank.setText(voShowWindowModel.prize.title);
        mTvRankDetail.setText(voShowWindowModel.prize.subTitle);
        // Bolds the first match of each prizeTextBold entry inside prizeText. For example, text
        // "Win 100 points" with bold list ["100"] gives indexOf 4, so the span covers 4 to 7. An
        // entry not found returns -1 and is skipped, and later repeats of a word stay plain.
        SpannableString ss = new SpannableString(voShowWindowModel.prize.prizeText);
        for (int i = 0; i < voShowWindowModel.prize.prizeTextBold.size(); i++) {
            String item = voShowWindowModel.prize.prizeTextBold.get(i);
            int index = voShowWindowModel.prize.prizeText.indexOf(item);
            if (index != -1){
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                ss.setSpan(styleSpan, index, index + item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mTvEventInfo.setText(ss);
        mTvShareBtn.setText(voShowWindowModel.prize.shareButtonText);
        mTvShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick();
            }
        });
        mIvCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.scale_to_center, R.anim.scale_to_center);
            }
        });

        // Runs at setup rather than on the share click, so the share card is filled and the
        // loading dialog can close before the user chooses a share target.
        prepareShareCard();

    }

    private void onShareClick() {
            // Reuses an HGShareView already tied to this activity when getDlgView finds one.
            // Listeners and the hidden QZone option are set only on a new instance. QZone is
            // hidden to match the empty onQZoneClicked.
            HGShareView dialog = HGShareView.getDlgView(this);
            if (dialog == null) {
                dialog = new HGShareView(this,this);
                dialog.setQrListener(this);
                dialog.setVisibleQZone(false);

            }
            dialog.show();
    }

    private void checkAndDismissDialog(){
        // Dismisses only when all four share-card loads have succeeded. Whichever callback
        // finishes last triggers the dismissal, whatever order they complete in.
        if (isShareBitmapLoaded && isShareLogoLoaded &&isShareQrCodeLoaded &&isShareBrandLoaded ){
            dismissDialog();
        }
    }

    private void prepareShareCard() {
        mTvVoADOneShare.setText(voShowWindowModel.share.title);
        mTvVoADTwoShare.setText(voShowWindowModel.share.subTitle);
        mTvQrCodeInfoShare.setText(voShowWindowModel.share.shareTitle2);
        mTvGoodsNameShare.setText(voShowWindowModel.share.shareTitle1);
        // The share card's logo gets the same dp size as the visible logo, so both cards show the
        // brand at equal size.
        Glide.with(this).load(voShowWindowModel.prize.headerLogo.url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ConstraintLayout.LayoutParams relativeParams = (ConstraintLayout.LayoutParams) mIvBrandShare.getLayoutParams();
                relativeParams.height = Util.dip2px(ActivityPrizeDialog.this, voShowWindowModel.prize.headerLogo.height);
                relativeParams.width = Util.dip2px(ActivityPrizeDialog.this, voShowWindowModel.prize.headerLogo.width);
                mIvBrandShare.setLayoutParams(relativeParams);
                mIvBrandShare.setImageBitmap(resource);
                isShareBrandLoaded = true;
                checkAndDismissDialog();
            }
        });

        Glide.with(this).load(voShowWindowModel.share.mainImageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mIvGoodsShare.setImageBitmap(resource);
                isShareBitmapLoaded = true;
                checkAndDismissDialog();
            }
        });

        Glide.with(this).load(voShowWindowModel.share.higoLogoUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mIvAppLogoShare.setImageBitmap(resource);
                isShareLogoLoaded = true;
                checkAndDismissDialog();
            }
        });

        // The QR image encodes the share URL. onError leaves isShareQrCodeLoaded false.
        QRCodeUtils.setQRCodeToTarget(voShowWindowModel.share.shareUrl, mIvCodeShare, new QRCodeUtils.QRCodeListener() {
            @Override
            public void onSuccess() {
                isShareQrCodeLoaded = true;
                checkAndDismissDialog();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 分享到微信好友
     * */
    @Override
    public void onWeChatClicked() {
        // Nothing happens, and no message is shown, when the WeChat API object is null. share_type
        // is set after the share call, and onShareFinished needs it to report the result.
        if (HiGo.getInstance().getWxApi() != null) {
            if (voShowWindowModel != null) {
                mShareUtil.shareToWechatFriend(getShowDetailShareBitmap());
                share_type = "wechat_session";
            } else {
                ValnorixToast.makeShortText("分享数据不完整");
            }
        }
    }

    /**
     * 分享到微信朋友圈
     * */
    @Override
    public void onWeXinClicked() {
        if (HiGo.getInstance().getWxApi() != null) {
            if (voShowWindowModel != null) {
                mShareUtil.shareToWechatCircle(getShowDetailShareBitmap());
                share_type = "wechat_timeline";
            } else {
                ValnorixToast.makeShortText("分享数据不完整");
            }
        }
    }

    /**
     * 分享到QQ空间
     * */
    @Override
    public void onQZoneClicked() {

    }

    /**
     * 分享到手机QQ好友
     * */
    @Override
    public void onQFriendClicked() {
        if (voShowWindowModel != null) {
            share_type = "qq_friend";
            // QQ takes a local file path, so the share bitmap is first saved under HiGo.savePath
            // and that path is passed on.
            String fullImagePath = ImageUtils.saveBitmap(HiGo.savePath, getShowDetailShareBitmap());
            mShareUtil.shareToQQImgLocalUrl(this, fullImagePath);
        } else {
            ValnorixToast.makeShortText("分享数据不完整");
        }
    }

    @Override
    public void onWeiboClicked() {
        if (voShowWindowModel != null) {
            share_type = "weibo";
            // Weibo takes the title, an empty second text, the share bitmap and the share URL.
            mShareUtil.shareToWeibo(this, voShowWindowModel.share.weiboShareTitle, "", getShowDetailShareBitmap(), voShowWindowModel.share.shareUrl);
        } else {
            ValnorixToast.makeShortText("分享数据不完整");
        }
    }

    @Override
    public void onQRClicked() {
        // Storage permission is checked first because the QR poster dialog offers a download that
        // saves the bitmap to HiGo.savePath.
        if(voShowWindowModel.share != null) {
            getPermissions();
        }
    }

    /**
     * Runs on the main thread. Events that arrive while share_type is empty are ignored.
     * share_type is reset whatever the code is, so each share reports at most once, and only a
     * code of 0 is sent to the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFinished(ShareEvent event) {
        if (!TextUtils.isEmpty(share_type)) {
            if (event.code == 0) {
                shareSuccess(share_type);
            }
           share_type = "";
        }
    }

    /**
     * Sends a GET to share/callback with the platform name and the share URL as query parameters.
     */
    private void shareSuccess(String share_type) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("share_type", share_type));
        nameValuePairs.add(new BasicNameValuePair("url", voShowWindowModel.share.shareUrl));
        APIWrapper.get(this, "share/callback", nameValuePairs, false, null);
    }

    private void showHGShareQRCodeView() {
        // The bitmap is taken once, so the two WeChat options and the download button in the QR
        // dialog all use the same image.
        final Bitmap bitmap = getShowDetailShareBitmap();
        HGShareQRCodeView shareQRCodeDialog = new HGShareQRCodeView(this, bitmap,
                new HGShareQRCodeView.DialogClickListener() {
                    @Override
                    public void onWechatFriendClick() {
                        if (HiGo.getInstance().getWxApi() != null && voShowWindowModel.share != null) {
                            share_type = "wechat_session";
                            mShareUtil.shareToWechatFriend(bitmap);
                        }
                    }

                    @Override
                    public void onWechatTimelineClick() {
                        if (HiGo.getInstance().getWxApi() != null && voShowWindowModel.share != null) {
                            share_type = "wechat_timeline";
                            mShareUtil.shareToWechatCircle(bitmap);
                        }
                    }

                    @Override
                    public void onDownloadClick() {
                        String result = ImageUtils.saveBitmap(HiGo.savePath,bitmap);
                        if (!TextUtils.isEmpty(result))
                            ValnorixToast.makeShortText("图片已保存到" + HiGo.savePath +"目录下");
                        else
                            ValnorixToast.makeShortText("图片保存失败");
                    }
                });
        shareQRCodeDialog.show();
    }

    /**
     * Before Android M, storage permission is granted at install, so the dialog opens directly.
     * From M on, only the permissions not yet granted are requested, with code 21, and the dialog
     * opens here only if none are missing.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear();//清空没有通过的权限
            for (String permission : PERMISSIONSA) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);//添加还未授予的权限到mPermissionList中
                }
            }
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 21);

            } else {
                //说明权限都已经通过，可以做你想做的事情去
                showHGShareQRCodeView();
            }

        } else {
            showHGShareQRCodeView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isPermissionDismiss = false;
        // Only request code 21 is handled, which is the code getPermissions uses. If any result is
        // denied, the QR dialog does not open.
        if (21 == requestCode) {

            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) { //当有权限拒绝的时候,系统回调的是-1即：PERMISSION_DENIED，这里做操作
                    isPermissionDismiss = true;
                }
            }

            if (isPermissionDismiss) {//这个是权限拒绝后的提示框，

                for (int i = 0; i < mPermissionList.size(); i++) {
                    // After a denial, shouldShowRequestPermissionRationale returns false for a
                    // permission set to "don't ask again", so the only way left is the settings
                    // dialog. If every denied permission still allows a rationale, nothing is
                    // shown.
                    boolean b = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionList.get(i));//第一次请求权限时，用户如果拒绝，下一次请求shouldShowRequestPermissionRationale()返回true
                    if (!b) {//为假说明用户拒绝当前请求权限,并且选中了don’t ask again
                        isShowDialog = true;
                    }
                }

                if (isShowDialog) { //当isShowDialog=true,注示用户选中了don’t ask again，这个时候需要弹出对话框，去开启权限；
                    showPermissionDialog();
                    // Reset right after use so a later denial is checked from scratch.
                    isShowDialog = false;
                }
            } else {
                //这里去做，权限都同意后需要的做的事情
                showHGShareQRCodeView();
            }
        }
    }

    private void showPermissionDialog() {
        OrderDiglog.showCustomDialog(this, "请到设置中开启HIGO存储权限", "", "取消", false, "设置", true, new OrderDiglog.CustomDialogClickListener() {
            @Override
            public void onSureClicked() {
                // Opens this app's details page in system settings, built from a "package:" URI
                // with the app's package name, where storage permission can be turned on by hand.
                Uri pkgURI = Uri.parse("package:" + getPackageName());
                Intent it = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkgURI);
                startActivityForResult(it, 18);

            }
            @Override
            public void onCancelClicked() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition must be set after super.onBackPressed, which finishes the activity, so
        // the close uses the same scale-out animation as the close button.
        overridePendingTransition(R.anim.scale_to_center, R.anim.scale_to_center);
    }

    /**
     * When no usable cached bitmap exists, draws mShareView to a canvas and passes it to
     * BitmapUtil.rotateAndScale with 0, 1600f and false. Each such call renders again, so the
     * image holds whatever the share card shows at that moment, including any assets still
     * loading.
     */
    public Bitmap getShowDetailShareBitmap() {
        return mShareBitmap != null && !mShareBitmap.isRecycled() ? mShareBitmap : BitmapUtil.rotateAndScale(BitmapUtil.getBitmapByCanvas(mShareView), 0, 1600.0F, false);
    }
}
