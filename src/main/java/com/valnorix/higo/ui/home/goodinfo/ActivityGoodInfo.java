/*
 * Runs the single-goods detail page: it takes a goods id from the launching intent, or from the
 * "value" extra when opened from a notification, then requests the goods detail and after it the
 * recommendations, and only when both succeed adds a FragmentGoodInfo built from the two results.
 * Until then a touch on the root view retries the loading. The activity also listens to the share
 * sheet; each share records its channel in share_type, and a later ShareEvent reports a successful
 * share to the server. Sharing into the shop's group chat needs a login and group membership, and
 * saving the QR image first passes a storage-permission check.
 */
package com.valnorix.higo.ui.home.goodinfo;

import com.valnorix.higo.utils.GsonUtil;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.im.MyJoinGroupsUtil;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.GroupStateManager;
import com.valnorix.higo.im.entity.Goods;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.ShopInfo;
import com.valnorix.higo.im.event.MessageEvent;
import com.valnorix.higo.im.manager.AsyncLoad;
import com.valnorix.higo.im.manager.ChatManager;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.im.manager.ShopManager;
import com.valnorix.higo.im.model.GroupStateInfo;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.account.EventBusCode;
import com.valnorix.higo.ui.account.LoginSuccessEvent;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.cart.GoodDetailModel;
import com.valnorix.higo.ui.cart.RecommendGoodsModel;
import com.valnorix.higo.ui.cart.shopcart.dialog.GoodsSkuPicker;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.ui.push.PushTongJiUtil;
import com.valnorix.higo.utils.ImageUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.share_util.ShareEvent;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.views.HGAlertDlgNoTitle;
import com.valnorix.higo.widget.views.HGShareGoodsViewNew;
import com.valnorix.higo.widget.views.HGTipsDlg;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityGoodInfo extends BaseActivity implements View.OnClickListener, HGShareGoodsViewNew.HGShareViewListener, View.OnTouchListener {
    /**
     * Origin codes that callers pass under EXTRA_FROM_WHERE through openFromWhere; onCreate reads
     * that extra with 0 as the default.
     */
    public static final int formChoice = 1;
    public static final int fromDiscovery = 2;
    public static final int fromCategoryInfo = 3;
    public static final String EXTRA_FROM_WHERE = "where";
    public static final String EXTRA_GOOD_ID = "goods_id";
    /**
     * Static and shared by every instance; onCreate fills it from the intent, copies it to
     * goods_id and then sets it back to null.
     */
    private static String deskGoodId;
    private static int deskWhere = 0;
    private GoodsItemInfoModel model;
    private ShareInfoModel shareInfoModel;
    public CartActionProvider cartActionProvider;
    public HGShareGoodsViewNew hgShareView;
    //是否来自通知栏打开
    private boolean isFromNotify = false;
    /**
     * Request code for the login screen opened by onHigoClicked; onActivityResult continues with
     * queryGroupInfo only for this code and RESULT_OK.
     */
    private static final int requestLoginCode = 10001;
    private Toolbar toolbar;
    /**
     * Stays null until updateView runs, and most share handlers check it, so those shares need a
     * fully loaded page.
     */
    private FragmentGoodInfo currentFragment;
    private String goods_id;
    private HGAlertDlgNoTitle alertDlgNoTitle;
    private GoodsItemInfoModel.GoodsRecommendModel mRecommendGoodsData;
    /**
     * Becomes true only once the recommendations parse with code 0; while it is false, onTouch
     * reloads everything.
     */
    private boolean isLoadedData = false;
    /**
     * Request code for the system app-settings screen; when that screen returns, onActivityResult
     * runs the permission check again.
     */
    public static final int SETTING_REQUEST = 18;
    /**
     * Folder under the external storage root where the QR dialog's download button writes the
     * image.
     */
    private String savePath = Environment.getExternalStorageDirectory() + "/HIGO/";

    /**
     * Channel of the share in progress, set just before the share call; onShareFinished reads it
     * and clears it, and an empty value makes it ignore the event.
     */
    private String share_type = "";
    public static final int PERMISSIONS_REQUEST = 21;

    /**
     * Does nothing until the detail has loaded. shareImage is left unset when the goods has no
     * main image. The sheet is shown by buildInviteCodeUrl, and a show event with the goods id is
     * logged after it.
     */
    public void onShareClick() {
        if (model != null) {
            shareInfoModel = new ShareInfoModel();
            shareInfoModel.shareTitle = model.shareTitle;
            shareInfoModel.shareDesc = model.goods_desc;
            shareInfoModel.shareUrlForMiniProgram = model.shareUrlForMiniProgram;
            if (model.main_image != null) {
                shareInfoModel.shareImage = model.main_image.image_middle;
            }
            buildInviteCodeUrl(shareInfoModel, model);
            BIUtils.create().actionShow().setPage("A_ShareTwitter").setCtx(CTXBuilder.create().kv("twitter_id", goods_id).build()).execute();
        }
    }

    /**
     * Puts no origin extra, so onCreate reads the origin as 0.
     */
    public static void open(Context activity, String good_id) {
        Intent intent = new Intent(activity, ActivityGoodInfo.class);
        intent.putExtra(EXTRA_GOOD_ID, good_id);
        activity.startActivity(intent);
    }

    /** Shows or hides the top bar (hidden while the full-screen pictures cover the page). */
    public void setTopBarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Whether the page may be closed by swiping from its left edge (off while a picture pager takes the swipes). */
    public void setFlag(boolean flag) {
        getSwipeBackLayout().setEnabled(flag);
    }

    public static void openFromWhere(Context activity, String good_id, int where) {
        Intent intent = new Intent(activity, ActivityGoodInfo.class);
        intent.putExtra(EXTRA_GOOD_ID, good_id);
        intent.putExtra(EXTRA_FROM_WHERE, where);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPageName("A_SingleTwitter");
        setCtx(CTXBuilder.create().kv("twitter_id", deskGoodId).build());
        super.onCreate(savedInstanceState);
        // The shared ShareUtil is kept here because every share callback below goes through it.
        shareUtil = HiGo.getInstance().getShareUtil();
        deskGoodId = getIntent().getStringExtra(EXTRA_GOOD_ID);
        deskWhere = getIntent().getIntExtra(EXTRA_FROM_WHERE, 0);

        // An intent with a "from" extra counts as a notification tap. The click is reported and
        // the goods id comes from "value", replacing the EXTRA_GOOD_ID read above.
        if (getIntent() != null) {
            Intent intent = getIntent();
            isFromNotify = intent.hasExtra("from");
            if (isFromNotify) {
                PushTongJiUtil.clickPush(intent);
                deskGoodId = intent.getStringExtra("value");
            }
        }
        // From here on only goods_id holds the id; the statics go back to null and 0.
        goods_id = deskGoodId;
        deskGoodId = null;
        deskWhere = 0;
        // The layout must be set before initTooBar looks up the toolbar.
        setContentView(R.layout.activity_good_info);
        initTooBar();
        // The pushed BI entry is removed again by finishActivity through deleteBeforeParams.
        addGoodInfoParamsToH();
        getGoodInfo();
        // Registered after loading has started; onDestroy unregisters, so the @Subscribe methods
        // only receive events during that span.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Frees the main-image bitmap fetched for the mini-program share, if it arrived and is
        // still live.
        if (shareBmp != null && !shareBmp.isRecycled()) {
            shareBmp.recycle();
            shareBmp = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The navigation arrow goes through whereToGo rather than plain finish, so a page opened from
     * a notification leads back into the main screen.
     */
    private void initTooBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whereToGo();
            }
        });
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_with_cart_menu, menu);
        MenuItem item = menu.findItem(R.id.cart);
        // The cart action provider is kept so onResume can refresh the cart count; it stays null
        // until the menu has been created.
        cartActionProvider = (CartActionProvider) MenuItemCompat.getActionProvider(item);
        cartActionProvider.setPage("A_SingleTwitter");

        // The title is a centred TextView added to the toolbar, because the toolbar's own title is
        // set to an empty string in initTooBar.
        TextView tvTitle = new TextView(this);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        tvTitle.setLayoutParams(params);
        tvTitle.setTextAppearance(this, R.style.TitleTextAppearance);
        tvTitle.setText("单品详情");
        toolbar.addView(tvTitle);
        return true;
    }

    /**
     * Reuses a share view already shown for this activity if getDlgView returns one; otherwise it
     * builds a new one with this activity as its listener. Either way the sheet is shown.
     */
    private void buildInviteCodeUrl(ShareInfoModel shareInfoModel, GoodsItemInfoModel model) {
        if (shareInfoModel != null && model != null) {
            shareInfoModel.shareUrl = model.shareUrl;
            hgShareView = HGShareGoodsViewNew.getDlgView(this);
            if (hgShareView == null) {
                hgShareView = new HGShareGoodsViewNew(this, shareInfoModel, model, this);
            }
            hgShareView.show();
        }
    }

    /**
     * Builds a BI parameter such as "A_SingleTwitter:twitter_id=123" for goods id 123.
     */
    private void addGoodInfoParamsToH() {
        String str = "A_SingleTwitter:twitter_id=" + goods_id;
        BIUtil.addParamsR(str);
    }

    //关闭本页面
    private void whereToGo() {
        // When opened from a notification there may be no app screen below, so the main activity
        // is started before this page finishes.
        if (!isFromNotify) {
            finishActivity();
        } else {
            Intent intent = new Intent(this, ActivityMain.class);
            startActivity(intent);
            finishActivity();
        }
    }

    private void finishActivity() {
        // The BI parameter pushed in onCreate is removed before the page closes.
        BIUtil.deleteBeforeParams();
        if (model == null) {
            finish();
        } else {
            finish();
        }
    }

    /**
     * Only the share item has an action, yet true is returned for every item, so all clicks count
     * as handled.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    onShareClick();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    @Override
    protected void getViews() {

    }

    /**
     * Called from onCreate, after a login event and from the touch retry. The access token is sent
     * only while the user counts as logged in.
     */
    private void getGoodInfo() {
        // The loading dialog stays up across both requests. It is dismissed on a detail failure or
        // by the recommendation request. If the detail succeeds with a non-zero code or null data,
        // it is dismissed here as well.
        showDialog();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", goods_id));
        if (!HiGo.getInstance().needToLogin())
            nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        APIWrapper.get(this, "v7/goods/get_detail", nameValuePairs, false, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                ValnorixToast.showErrorMessage(e, "获取单品详情失败");
            }

            @Override
            public void onComplete(String response) {
                // A response that does not parse yields null and falls into the failure branch,
                // the same as a non-zero code or missing data.
                GoodDetailModel goodDetailModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodDetailModel.class);
                if (goodDetailModel != null && goodDetailModel.code == 0 && goodDetailModel.data != null) {
                    model = goodDetailModel.data;
                    // The fragment is built only after the recommendations succeed, and the page
                    // is marked as loaded only then. If that request fails, the dialog closes and
                    // touching the page retries.
                    getRecommendGoods();
                    // Fetches the main image ahead of time into shareBmp, which
                    // onWeXinFriendClicked needs for the mini-program share.
                    if (model != null && model.main_image != null && !TextUtils.isEmpty(model.main_image.image_middle)) {
                        ImageWrapper.with(HiGo.getInstance()).load(model.main_image.image_middle).fetch(new ImageWrapper.CallBack() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                shareBmp = bitmap;
                            }
                        });
                    }
                } else {
                    dismissDialog();
                    ValnorixToast.makeShortText("获取单品详情失败");
                }

            }
        });
    }

    /**
     * Dismisses the loading dialog on every path. A response that parses but has a non-zero code
     * leaves isLoadedData false, so a touch still retries.
     */
    private void getRecommendGoods() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", goods_id));
        APIWrapper.get(this, "v7/goods/getRecommend", nameValuePairs, false, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                ValnorixToast.showErrorMessage(e, "获取猜你喜欢失败");
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();
                RecommendGoodsModel recommendGoodsModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, RecommendGoodsModel.class);
                if (recommendGoodsModel != null && recommendGoodsModel.code == 0 && recommendGoodsModel.data != null) {
                    mRecommendGoodsData = recommendGoodsModel.data;
                    isLoadedData = true;
                    updateView();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        switch (event.event) {
            case LOGIN_SUCCESS_EVENT:
                getGoodInfo();
                break;
        }
    }

    /**
     * 更新商品详情和推荐商品
     */
    private void updateView() {
        // Adds a new fragment into the container rather than replacing one.
        // commitAllowingStateLoss lets the commit go through even if the response arrives after
        // the activity state was saved.
        if (model != null) {
            currentFragment = new FragmentGoodInfo();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            currentFragment.setData(model, mRecommendGoodsData);
            transaction.add(R.id.fragementLayout, currentFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {
        // The root view takes touches so that a failed load can be retried by tapping the page.
        findViewById(R.id.rootView).setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Reacts only to ACTION_DOWN, so one tap triggers one reload. Returning true consumes
        // every touch that reaches the root view.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isLoadedData) {
                getGoodInfo();
            }
        }
        return true;
    }

    @Override
    public void onWeXinZoneClicked(Bitmap b) {
        // share_type is set only once the WeChat API and the model are present, so a skipped share
        // reports nothing.
        if (HiGo.getInstance().getWxApi() == null || model == null) {
            return;
        }

        share_type = "wechat_timeline";
        shareUtil.shareToWechatCircle(b);
    }

    @Override
    public void onWeXinFriendClicked(Bitmap bitmap) {
        // Needs a loaded fragment with a main image, a live bitmap, the WeChat API and the model.
        // The mini-program card is used when shareUrlForMiniProgram is non-empty and the
        // pre-fetched shareBmp is live. For example, an empty mini-program URL shares the plain
        // bitmap.
        if (shareInfoModel != null && currentFragment != null && currentFragment.isHaveMainImage()
                && bitmap != null && !bitmap.isRecycled()
                && HiGo.getInstance().getWxApi() != null && model != null) {
            share_type = "wechat_session";
            if (shareInfoModel != null && !TextUtils.isEmpty(shareInfoModel.shareUrlForMiniProgram) && shareBmp != null && !shareBmp.isRecycled()) {
                shareUtil.shareMiniProgramToWechatFriend(shareInfoModel.shareTitle, shareInfoModel.shareDesc, shareBmp, shareInfoModel.shareUrl, shareInfoModel.shareUrlForMiniProgram);
            } else {
                shareUtil.shareToWechatFriend(bitmap);
            }
        }
    }

    @Override
    public void onWeiboClicked(Bitmap bitmap) {
        // Weibo gets the title, description, URL and the bitmap from the share view, under the
        // same loaded-page and live-bitmap conditions as WeChat.
        if (shareInfoModel != null && currentFragment != null
                && currentFragment.isHaveMainImage() && bitmap != null
                && !bitmap.isRecycled() && model != null) {
            share_type = "weibo";
            shareUtil.shareToWeibo(this, shareInfoModel.shareTitle, shareInfoModel.shareDesc, bitmap, shareInfoModel.shareUrl);
        }
    }

    @Override
    public void onHigoClicked() {
        // An empty token opens the login screen for a result; on RESULT_OK, onActivityResult picks
        // up the flow at queryGroupInfo.
        Account account = HiGo.getInstance().getAccount();
        if (TextUtils.isEmpty(account.token)) {
            Intent intent = new Intent(this, ActivityLogin.class);
            startActivityForResult(intent, requestLoginCode);
            return;
        }
        queryGroupInfo();
    }

    @Override
    public void onQFriendClicked(Bitmap bitmap) {
        // The QQ shares use the image URL in shareImage, not the bitmap, and leave share_type
        // untouched, so onShareFinished does not report them.
        if (shareInfoModel != null && currentFragment != null) {
            shareUtil.shareToQQUrl(this, shareInfoModel.shareTitle, shareInfoModel.shareDesc, shareInfoModel.shareImage, shareInfoModel.shareUrl);
        }
    }

    @Override
    public void onQZoneClicked(Bitmap bitmap) {
        if (shareInfoModel != null && currentFragment != null) {
            shareUtil.shareToQQZoneUrl(this, shareInfoModel.shareTitle, shareInfoModel.shareDesc, shareInfoModel.shareImage, shareInfoModel.shareUrl);
        }
    }

    /**
     * Keeps the QR image handed over by the share view, because the permission request is
     * asynchronous and showHGShareQRCodeView reads it later.
     */
    private Bitmap bitmap;

    @Override
    public void onQRCodeClicked(Bitmap b) {
        bitmap = b;
        // The permission check runs before the dialog because its download button writes to
        // external storage.
        if (bitmap != null && !bitmap.isRecycled() && shareInfoModel != null && currentFragment != null) {
            getPermissions();
        }
    }

    private HGShareQRCodeView shareQRCodeDialog;

    private void showHGShareQRCodeView() {
        // Both WeChat buttons share the stored QR bitmap and set share_type, so a successful share
        // gets reported.
        shareQRCodeDialog = new HGShareQRCodeView(this, bitmap,
                new HGShareQRCodeView.DialogClickListener() {
                    @Override
                    public void onWechatFriendClick() {
                        if (HiGo.getInstance().getWxApi() == null || model == null) {
                            return;
                        }

                        share_type = "wechat_session";
                        shareUtil.shareToWechatFriend(bitmap);
                    }

                    @Override
                    public void onWechatTimelineClick() {
                        if (HiGo.getInstance().getWxApi() == null || model == null) {
                            return;
                        }

                        share_type = "wechat_timeline";
                        shareUtil.shareToWechatCircle(bitmap);
                    }

                    @Override
                    public void onDownloadClick() {
                        //保存图片到文件夹
                        String imagePath = ImageUtils.saveBitmap(savePath, bitmap);
                        // An empty path from saveBitmap is treated as a failed save.
                        if (!TextUtils.isEmpty(imagePath)) {
                            ValnorixToast.makeShortText("图片已保存到" + savePath + "目录下");
                        } else {
                            ValnorixToast.makeShortText("图片保存失败");
                        }
                    }
                }
        );
        shareQRCodeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The settings branch ignores resultCode and checks again. If permission is now granted
        // the QR dialog opens; otherwise the system request runs once more.
        if (requestCode == requestLoginCode && resultCode == RESULT_OK) {
            queryGroupInfo();
        } else if (requestCode == SETTING_REQUEST) {
            getPermissions();
        }
    }

    private void queryGroupInfo() {
        // Needs a loaded model with a shop id. The dialog shown here is dismissed in onSuccess
        // before the message is sent.
        if (model == null || TextUtils.isEmpty(model.shop_id)) {
            return;
        }
        showDialog();
        ShopManager.getInstance().syncShopInfo(model.shop_id, new AsyncLoad<ShopInfo>() {
            @Override
            public void onSuccess(ShopInfo shopInfo) {
                dismissDialog();
                // The shop's groupId is passed as both the HiGo and the Valnorix id, so both come
                // from the same shop info value.
                sendMessage(model, shopInfo.groupId, shopInfo.groupId);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFinished(ShareEvent event) {
        // Acts only while a share recorded its channel. Code 0 reports the success. The channel is
        // cleared on any code, so each share reports at most once.
        if (!TextUtils.isEmpty(share_type)) {
            if (event.code == 0) {//分享成功
                shareSuccess(share_type);
            }
            share_type = "";
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCodeChange(EventBusCode eventCode) {
        // Code 0 refreshes the share URL in the open share view, and code 2 passes a payment
        // success to the loaded fragment. Other codes are ignored.
        if (eventCode.code == 0) {
            queryShareUrl();
        } else if (eventCode.code == 2) {
            if (currentFragment != null) {
                currentFragment.paySuccess();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The provider is null until the options menu exists, so the first onResume may skip this.
        if (cartActionProvider != null) {
            cartActionProvider.updateCount();
        }
    }

    @Override
    public void onBackPressed() {
        // Each press closes one layer in this order: SKU picker, tips dialog, share-result alert,
        // the fragment's alert view, and the share sheet. Only when none is open does the page
        // close.
        if (GoodsSkuPicker.isShowing(this)) {
            GoodsSkuPicker.onBackPressed(this);
            return;
        }
        if (HGTipsDlg.isShowing(this)) {
            HGTipsDlg.onBackPressed(this);
            return;
        }
        if (alertDlgNoTitle != null) {
            alertDlgNoTitle.dismiss();
            alertDlgNoTitle = null;
            return;
        }

        if (currentFragment != null && currentFragment.alert != null && currentFragment.alert.getVisibility() == View.VISIBLE) {
            currentFragment.alert.setVisibility(View.GONE);
            return;
        }

        if (HGShareGoodsViewNew.isShowing(this)) {
            HGShareGoodsViewNew.getDlgView(this).dismiss();
            return;
        }

        // Like whereToGo, a page opened from a notification starts the main activity before going
        // back.
        if (isFromNotify) {
            Intent intent = new Intent(this, ActivityMain.class);
            startActivity(intent);
        }
        // Exceptions from the default back handling are caught and printed, so a failure there
        // does not reach the caller.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送群消息
     */
    private void sendMessage(final GoodsItemInfoModel model, final String higoShopId, final String mlsShopId) {
        // A user who is not logged in is sent to login and nothing is sent. Otherwise the model
        // needs a group id, both shop ids must be non-empty and the message must build, each
        // failure ending with a toast or a silent return.
        if (HiGo.getInstance().needToLogin()) {
            HiGo.getInstance().goToLogin();
        } else {
            if (model == null) {
                return;
            }
            if (model.group_info == null || TextUtils.isEmpty(model.group_info.id)) {
                ValnorixToast.makeShortText("群id为空");
                return;
            }

            if (TextUtils.isEmpty(higoShopId) || TextUtils.isEmpty(mlsShopId)) {
                return;
            }
            MessageEntity cm = initChatMessage(model, mlsShopId);
            if (cm == null) {
                ValnorixToast.makeShortText("分享参数不完整");
                return;
            }
            addToGroupChat(higoShopId, mlsShopId, cm);
        }
    }

    private void sendShareMsg(MessageEntity cm) {
        // Marks the entity as a group message before ChatManager sends it. The null callback means
        // the send result is not observed here.
        cm.isGroupMessage = true;
        ChatManager.getInstance().sendMessage(cm, null);
    }

    public void showUpdateDialog(final String group_id, final MessageEntity cm) {
        String str = "分享成功啦";
        // At most one dialog at a time: the field is non-null while the dialog shows and is reset
        // by a button click or by onBackPressed.
        if (alertDlgNoTitle == null) {
            alertDlgNoTitle = HGAlertDlgNoTitle.showDlg("", str, this, new HGAlertDlgNoTitle.HGAlertDlgClickListener() {
                @Override
                public void onAlertDlgClicked(boolean isConfirm) {
                    // Either button refreshes the group sessions and posts the sent card as a
                    // received group message. Only the positive button opens the group chat for
                    // group_id.
                    HiGoIM.getInstance().getGroupSessionManager().refresh();
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.RECEIVE_GROUP_MESSAGE, cm));
                    if (isConfirm) {
                        ActivityGroupChat.open(ActivityGoodInfo.this, group_id);
                    }
                    alertDlgNoTitle = null;
                }
            });
            alertDlgNoTitle.setPositiveBnText("去群圈");
            alertDlgNoTitle.setPositiveBnColor(getResources().getColor(R.color.common_red));
            alertDlgNoTitle.setNegativeBnText("继续逛");
            alertDlgNoTitle.setNegativeBnColor(getResources().getColor(R.color.common_red));
        }
    }

    private MessageEntity initChatMessage(GoodsItemInfoModel model, String mlsGroupId) {
        Account account = HiGo.getInstance().getAccount();
        MessageEntity message = new MessageEntity();
        // The local id is "local_" plus the current milliseconds. The message starts as DRAFT and
        // is addressed to the group, with the account's mls_account_id as sender.
        message.id = "local_" + System.currentTimeMillis();
        message.status = MessageEntity.Status.DRAFT;
        message.groupId = mlsGroupId;
        message.to = mlsGroupId;
        message.from = account.mls_account_id;
        message.type = MessageEntity.Type.GOODS_CARD;
        // The goods id goes into extKey as well as the card, and the card carries name, final
        // display price and description.
        message.extKey = model.goods_id;
        Goods item = new Goods();
        item.name = model.goods_name;
        item.goodsId = model.goods_id;
        item.price = model.goods_display_final_price;
        item.description = model.goods_desc;
        // Reads the first goods image; without any goods image the message is incomplete and null
        // is returned.
        if (model.goods_image == null || model.goods_image.size() == 0) {
            return null;
        }
        item.goodsImage = model.goods_image.get(0).image_middle;
        message.extInfo = item;
        return message;
    }

    private void addToGroupChat(final String higoShopId, final String mlsShopId,
                                final MessageEntity cm) {
        final Account account = HiGo.getInstance().getAccount();
        // Needs both account ids and both shop ids; otherwise a toast shows and nothing is sent.
        if (TextUtils.isEmpty(account.mls_account_id)
                || TextUtils.isEmpty(account.account_id)
                || TextUtils.isEmpty(higoShopId)
                || TextUtils.isEmpty(mlsShopId)) {
            ValnorixToast.makeShortText("加入群信息不完整");
            return;
        }
        // An already joined group gets the dialog and the message at once. Otherwise
        // GroupStateManager is queried for mlsShopId, and the same two steps run only when
        // error_code is 0; any other code shows the server message, or a fallback text when the
        // result is null.
        if (MyJoinGroupsUtil.getInstance().isJoinGroup(mlsShopId)) {
            showUpdateDialog(higoShopId, cm);
            sendShareMsg(cm);
        } else {
            GroupStateManager.groupState(null, false, mlsShopId, new RequestListener<GroupStateInfo>() {
                @Override
                public void onComplete(GroupStateInfo groupStateInfo) {
                    if (groupStateInfo != null && groupStateInfo.error_code == 0) {
                        showUpdateDialog(higoShopId, cm);
                        sendShareMsg(cm);
                    } else {
                        ValnorixToast.makeShortText(groupStateInfo != null ? groupStateInfo.message : "加入群失败");
                    }
                }

                @Override
                public void onException(RequestException e) {
                    ValnorixToast.makeShortText("加入群失败");
                }
            });
        }
    }

    /**
     * Posts the goods id and, on code 0 with data, pushes the new URL into the share view if one
     * exists. Failures are ignored silently.
     */
    private void queryShareUrl() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", goods_id));
        APIWrapper.post(this, nameValuePairs, "invite/get_share_url", new RequestListener<ShareUrlModel>() {
            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(ShareUrlModel data) {
                if (data != null && data.code == 0 && data.data != null) {
                    if (hgShareView != null) {
                        hgShareView.setShareUrl(data.data.shareUrl);
                    }
                }
            }
        });
    }

    /**
     * Reports the channel and goods id; the response and any error are ignored, so the share flow
     * goes on either way.
     */
    private void shareSuccess(String share_type) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("share_type", share_type));
        nameValuePairs.add(new BasicNameValuePair("goods_id", goods_id));
        APIWrapper.get(this, "share/callback", nameValuePairs, false, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(String data) {
            }
        });
    }

    private ShareUtil shareUtil;
    private Bitmap shareBmp;
    private final String QUALITY_SAFEGUARD = "quality_safeguard";

    /**
     * Set when a denied permission can no longer be requested, and cleared right after the
     * settings dialog is shown.
     */
    private boolean isShowDialog = false;
    /**
     * Holds the permissions that were not granted at the last check; onRequestPermissionsResult
     * reads it again to decide about the settings dialog.
     */
    List<String> mPermissionList = new ArrayList<>();
    private String[] PERMISSIONSA = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void getPermissions() {
        // Before Android M, permissions are granted at install time, so the dialog opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear();
            //逐个判断你需要的权限是否已经通过
            for (int i = 0; i < PERMISSIONSA.length; i++) {
                if (ContextCompat.checkSelfPermission(this, PERMISSIONSA[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(PERMISSIONSA[i]);
                }
            }
            //申请权限
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSIONS_REQUEST);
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
        boolean hasPermissionDismiss = false;
        // Any denial blocks the dialog. If any requested permission also returns false from
        // shouldShowRequestPermissionRationale, the system will not ask again and the settings
        // dialog is offered. For example, a first denial without "don't ask again" returns true,
        // nothing shows, and the next QR tap asks again.
        if (PERMISSIONS_REQUEST == requestCode) {
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (!hasPermissionDismiss) {
                showHGShareQRCodeView();
            } else {
                //权限被拒绝且不再弹出系统申请时，弹出一个dialog引导到设置中开启
                for (int i = 0; i < mPermissionList.size(); i++) {
                    boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionList.get(i));
                    if (!flag) {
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
        // The confirm button opens this app's system details page through a "package:" URI, for a
        // result under SETTING_REQUEST; cancel does nothing.
        OrderDiglog.showCustomDialog(this, "请到设置中开启HIGO存储权限", "", "取消", false, "设置", true, new OrderDiglog.CustomDialogClickListener() {
            @Override
            public void onSureClicked() {
                //之后引导用户手动打开相应的权限
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivityForResult(intent, SETTING_REQUEST);
            }

            @Override
            public void onCancelClicked() {
            }
        });
    }
}
