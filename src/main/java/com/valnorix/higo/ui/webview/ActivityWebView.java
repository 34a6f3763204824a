/*
 * Hosts one web page in a WebView and connects it to native features: sharing, adding goods to the
 * cart, login, checkout, image upload results and the storage permission. Callers put the URL,
 * title and share model in static fields through open(). onCreate moves them into instance fields
 * and clears the statics, so only one pending launch is held at a time. getViews and initViews,
 * hooks declared by the base class, wire up the toolbar, the hidden share card, the JavaScript
 * interface and the web and chrome clients. Results from native screens, EventBus events and local
 * broadcasts go back to the page through WebHelper.javaScriptFilter, keyed by a type string.
 */
package com.valnorix.higo.ui.webview;

import com.valnorix.higo.utils.GsonUtil;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.cart.GoodDetailModel;
import com.valnorix.higo.ui.cart.PayModel;
import com.valnorix.higo.ui.cart.checkout_out.ActivityCheckout;
import com.valnorix.higo.ui.cart.new_cart.CartUtil;
import com.valnorix.higo.ui.home.ViewSkuSelectAlert;
import com.valnorix.higo.ui.home.goodinfo.HGShareQRCodeView;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_mine_page.MinePageCellModel;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.ui.push.PushTongJiUtil;
import com.valnorix.higo.ui.shareview.ActivityShareViewNew;
import com.valnorix.higo.ui.shareview.ShareModelNew;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.EventBusType;
import com.valnorix.higo.utils.EventInfo;
import com.valnorix.higo.utils.ImageUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.PhotoWaterMarkForH5;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.WechatPrivilegeEventInfo;
import com.valnorix.higo.utils.share_util.ShareEvent;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.utils.web.WebHelper;
import com.valnorix.higo.utils.zxing.client.android.PhotoWaterMarkForH5Listener;
import com.valnorix.higo.utils.zxing.client.android.QRCodeUtils;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.valnorix.higo.widget.views.HGShareView;
import com.valnorix.higo.wxapi.WXEntryActivity;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the share dialog, QR and watermark listeners, plus OnTouchListener, so the SKU picker
 * overlay can take touches while it is shown.
 */
public class ActivityWebView extends BaseActivity implements HGShareView.HGShareViewListener, HGShareView.HGQRListener, PhotoWaterMarkForH5Listener, View.OnTouchListener {

    private static final String BI_PAGE_NAME = "A_H5Page";
    /**
     * Launch hand-off slot: open() writes it and onCreate reads it and sets it back to null. If
     * open() runs twice before the first onCreate, the second URL wins.
     */
    private static String deskUrl;
    private static String deskTitle;
    /**
     * Set while scanning denied permissions in onRequestPermissionsResult and reset right after
     * the settings dialog is shown, so it never carries over between requests.
     */
    private boolean isShowDialog = false;
    /**
     * Rebuilt on every getPermissions call and read again in onRequestPermissionsResult, so the
     * result handler always checks the list from the most recent request.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Only external storage write is requested, because card sharing saves a rendered bitmap to a
     * file before opening the share screen.
     */
    private String[] PERMISSIONSA = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private WebView webView;

    ImageView mIvGoods;

    ImageView mIvCode;

    TextView mTvGoods;

    TextView mTvPriceLow;

    TextView mTvPrice;

    TextView mTvPriceHigh;

    TextView mTvGoodsInfo;

    RelativeLayout mRlShareView;

    private ShareUtil shareUtil;
    /**
     * Static hand-off for the share model, cleared in onCreate once copied into mShareModel.
     */
    public static ShareInfoModel deskShareModel = null;
    public ShareInfoModel mShareModel = null;
    /**
     * Read only in onPrepareOptionsMenu, so a change through shareVisible or cartVisible shows
     * only after the menu is prepared again, for example after updateShareData calls
     * invalidateOptionsMenu.
     */
    private boolean shareBoolean;
    private boolean cartBoolean;
    private Bitmap shareBmp;
    /**
     * True from a share start until the next ShareEvent, so onShareFinished reports the result to
     * the page only once.
     */
    private boolean isShareing = false;
    private HIGOWebViewClient webViewClient;
    private HIGOWebChromeClient webChromeClient;
    private HIGOJavaScriptInterface javaScriptInterface;
    private String title;
    private String url;
    /**
     * Non-empty only between a native share-dialog click and its ShareEvent. It names the channel
     * reported to the server on success and is cleared after each event.
     */
    private String share_type = "";
    private CartActionProvider cartActionProvider;

    private Toolbar toolbar;
    private TextView tvTitle;
    private boolean isFromNotify = false;

    private ViewSkuSelectAlert alert;

    private RefreshView refreshView;
    private ProgressBar progressBar;
    /**
     * This flag and isQRCodeSet must both be true before shareToMore() shares a card. Until then a
     * card share request does nothing.
     */
    private boolean isShareBitmapLoaded = false;
    private boolean isQRCodeSet;
    private Bitmap mShareBitmap;
    /**
     * Built when the activity object is created. It is the folder the QR dialog's download button
     * saves into.
     */
    private String savePath = Environment.getExternalStorageDirectory() + "/HIGO/";

    /**
     * Extra keys read only when the activity is started from a notification, which is detected by
     * the "from" extra.
     */
    public static String kTitle = "title";
    public static String kUrl = "url";
    /**
     * Keeps the WebView hidden after a load failure, even when progress reaches 100, until
     * pull-to-refresh clears it.
     */
    private boolean isLoadedDataFailed = false;

    /**
     * Passes its data through static fields, not intent extras, so the started activity depends on
     * onCreate running before another open() call.
     */
    public static void open(ShareInfoModel shareModel, String url, String title, Context activity) {
        deskUrl = url;
        deskShareModel = shareModel;
        deskTitle = title;
        Intent intent = new Intent(activity, ActivityWebView.class);
        activity.startActivity(intent);
    }

    public static void open(ShareInfoModel shareModel, String url, Context activity) {
        open(shareModel, url, "", activity);
    }

    /**
     * An empty model URL is stored as "". When the model has no share, deskShareModel keeps its
     * current value, which is null after any earlier onCreate. A null model starts nothing.
     */
    public static void open(MinePageCellModel model, Context activity) {
        if (model != null) {
            if (TextUtils.isEmpty(model.url)) {
                deskUrl = "";
            } else {
                deskUrl = model.url;
            }
            deskTitle = model.title;
            if (model.share != null) {
                deskShareModel = model.share;
            }
            Intent intent = new Intent(activity, ActivityWebView.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Does not touch deskShareModel, so the page opens with whatever share model is still staged,
     * normally none.
     */
    public static void open(String url, String title, Context activity) {
        deskUrl = url;
        deskTitle = title;
        Intent intent = new Intent(activity, ActivityWebView.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // url is read before super.onCreate so the BI context records the plain URL, before the h
        // parameter is added.
        url = deskUrl;
        setPageName(BI_PAGE_NAME);
        setCtx(CTXBuilder.
                create().
                kv("url", url).
                build());
        super.onCreate(savedInstanceState);
        shareUtil = HiGo.getInstance().getShareUtil();
        // Adds the h parameter after the BI context is built but before the view hooks load the
        // page.
        initViewUrlBIHParams();
        // Clearing each static right after copying it keeps a later launch from picking up this
        // page's data.
        deskUrl = null;
        title = deskTitle;
        deskTitle = null;
        mShareModel = deskShareModel;
        deskShareModel = null;
        // Only the presence of the "from" extra matters, not its value.
        isFromNotify = getIntent().hasExtra("from");

        // A notification launch replaces url and title with the intent extras. Because
        // initViewUrlBIHParams has already run, this URL is loaded without the h parameter.
        if (isFromNotify) {
            PushTongJiUtil.clickPush(getIntent());
            title = getIntent().getStringExtra(kTitle);
            url = getIntent().getStringExtra(kUrl);
        }
        setContentView(R.layout.activity_common_webview);
        // Registered here and unregistered at the end of onDestroy. The @Subscribe methods below
        // receive events only between these two calls.
        EventBus.getDefault().register(this);
    }

    /**
     * Adds the encoded BI parameters as h, using & when the URL already has a query. For example,
     * "page?a=1" becomes "page?a=1&h=<encoded>" and "page" becomes "page?h=<encoded>". Nothing is
     * added when the encoded value is empty.
     */
    private void initViewUrlBIHParams() {
        String rParams = StringUtil.encodeString(BIUtil.getParamsR());
        if (!TextUtils.isEmpty(rParams)) {
            if (!TextUtils.isEmpty(url) && url.indexOf("?") != -1) {
                url = url + "&h=" + rParams;
            } else {
                url = url + "?h=" + rParams;
            }
        }
    }

    /**
     * For a notification launch, ActivityMain is started before finishing, so leaving the page
     * lands on the main screen.
     */
    private void whereToGo() {
        if (!isFromNotify) {
            finish();
        } else {
            Intent intent = new Intent(this, ActivityMain.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The page title is shown as the toolbar subtitle and the main title is kept blank.
     */
    @Override
    protected void getViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle(title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow first walks back through the WebView history and only
                // leaves the screen when no history is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    whereToGo();
                }
            }
        });
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The image fetch callback fills the card views looked up at the end of this method, so
        // those lookups must be done by the time it fires.
        downLoadShareImage();

        // Paired with unRegisterShareListener in onDestroy. The receiver may also unregister
        // itself after its first broadcast.
        registerShareListener();
        mRlShareView = (RelativeLayout) findViewById(R.id.rl_share_view);
        mIvGoods = (ImageView) findViewById(R.id.iv_web_view_goods_detail_share_goods_image);
        mIvCode = (ImageView) findViewById(R.id.iv_code);
        mTvGoods = (TextView) findViewById(R.id.tv_web_view_goods_detail_share_goods_name);
        mTvPriceLow = (TextView) findViewById(R.id.tv_price_sell_lowest_num);
        mTvPrice = (TextView) findViewById(R.id.tv_price_sell_num);
        mTvPriceHigh = (TextView) findViewById(R.id.tv_price_buy_highest_num);
        mTvGoodsInfo = (TextView) findViewById(R.id.tv_goods_name);
    }

    /**
     * Fills the off-screen share card with the goods image, a QR code of the page URL and the
     * shareCard texts. getShowDetailShareBitmap later renders this card. It reads
     * mShareModel.shareCard directly, and the only caller checks it first.
     */
    private void buildWebViewShareView() {
        if (shareBmp != null) {
            mIvGoods.setImageBitmap(shareBmp);
        }
        if (!TextUtils.isEmpty(url)) {
            QRCodeUtils.setQRCodeToTarget(url, mIvCode, new QRCodeUtils.QRCodeListener() {
                @Override
                public void onSuccess() {
                    // Set only when the QR code is drawn, and shareToMore() waits for it. onError
                    // leaves the flag false, so a card share never starts.
                    isQRCodeSet = true;
                }

                @Override
                public void onError() {

                }
            });
        }

        setTvContent(mTvGoods, mShareModel.shareCard.brand_Name);
        setTvContent(mTvGoodsInfo, mShareModel.shareDesc);
        setTvContent(mTvPriceLow, mShareModel.shareCard.lowestSalePrice);
        setTvContent(mTvPrice, mShareModel.shareCard.goodsPrice);
        setTvContent(mTvPriceHigh, mShareModel.shareCard.highestPrice);

    }

    /**
     * Leaves the view's current text unchanged when the content is empty or null.
     */
    private void setTvContent(TextView tv, String content) {
        if (!TextUtils.isEmpty(content)) {
            tv.setText(content);
        }
    }

    /**
     * Same order as the toolbar arrow: WebView history first, then the notification-aware exit.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {

            if (isFromNotify) {
                Intent intent = new Intent(this, ActivityMain.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Runs on every menu preparation. It refetches the cart action provider and applies the
     * current shareBoolean and cartBoolean visibility.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_with_cart_menu, menu);
        MenuItem item = menu.findItem(R.id.cart);
        cartActionProvider = (CartActionProvider) MenuItemCompat.getActionProvider(item);
        cartActionProvider.setPage(BI_PAGE_NAME);
        toolbar.getMenu().findItem(R.id.action_share).setVisible(shareBoolean);
        toolbar.getMenu().findItem(R.id.cart).setVisible(cartBoolean);
        return true;
    }

    /**
     * Only the share item is handled. It goes through the permission check first because a card
     * share saves a file.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    getPermissions();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * invalidateOptionsMenu makes onPrepareOptionsMenu run again with the current visibility
     * flags. Then the share image is fetched again so the card is rebuilt for the new model.
     */
    public void updateShareData(ShareInfoModel shareModel) {
        this.mShareModel = shareModel;
        invalidateOptionsMenu();
        if (mShareModel != null) {
            setTitle(title);
        }
        downLoadShareImage();

    }

    /**
     * Only stores the flag and does not refresh the menu.
     */
    public void shareVisible(boolean shareBoolean) {
        this.shareBoolean = shareBoolean;
    }

    public void cartVisible(boolean cartBoolean) {
        this.cartBoolean = cartBoolean;
    }

    /**
     * Does nothing without a model or image URL. On success it records the bitmap, marks it
     * loaded, and builds the card only when the model has a shareCard.
     */
    private void downLoadShareImage() {
        if (mShareModel != null&&!TextUtils.isEmpty(mShareModel.shareImage)) {

            ImageWrapper.with(HiGo.getInstance()).load(mShareModel.shareImage).fetch(new ImageWrapper.CallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    shareBmp = bitmap;
                    isShareBitmapLoaded = true;
                    if (mShareModel.shareCard != null) {
                        buildWebViewShareView();
                    }
                }
            });
        }
    }

    /**
     * This String overload is chosen over Activity.setTitle(CharSequence) for String arguments. It
     * stores the title used by the fallback shares and updates the toolbar subtitle.
     */
    public void setTitle(String title) {
        this.title = title;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle(title);
    }

    /**
     * The null check allows calls from the page before initViews has found the refresh view.
     */
    public void changeRefreshStatus(boolean canRefresh) {
        if (refreshView != null) {
            refreshView.setPullToRefreshEnabled(canRefresh);
        }
    }

    /**
     * Passes a dialog result to the page under the given type.
     */
    public void onDialogClick(Intent intent, String type) {
        WebHelper.javaScriptFilter(this, webView, type, intent);
    }

    /**
     * Card path: saves the rendered card to HiGo.savePath and opens the share screen with isCard
     * set. It does nothing until both the QR code and the image are ready. Non-card path: passes
     * the image URL and mini-program URL instead.
     */
    public void shareToMore() {
        if (mShareModel != null) {

            ShareModelNew shareModelNew = new ShareModelNew();
            shareModelNew.shareUrl = mShareModel.shareUrl;
            shareModelNew.shareTitle = mShareModel.shareTitle;
            shareModelNew.shareDesc = mShareModel.shareDesc;
            if (mShareModel.shareCard != null) {
                if (isQRCodeSet && isShareBitmapLoaded) {
                    shareModelNew.isCard = true;
                    shareModelNew.shareImage = ImageUtils.saveBitmap(HiGo.savePath, getShowDetailShareBitmap());
                    ActivityShareViewNew.open(this, shareModelNew, 107);
                }
            } else {
                shareModelNew.isCard = false;
                shareModelNew.shareImage = mShareModel.shareImage;
                shareModelNew.shareUrlForMiniProgram = mShareModel.shareUrlForMiniProgram;
                ActivityShareViewNew.open(this, shareModelNew, 115);
            }
        }
    }

    /**
     * A null argument keeps the current model. A dialog already attached to this activity is
     * reused, otherwise a new one is created. The QR option is hidden when there is no card to
     * render.
     */
    public void shareToMore(ShareInfoModel share_model) {
        if (share_model != null) {
            this.mShareModel = share_model;
        }

        HGShareView hgShareView = HGShareView.getDlgView(this);
        if (hgShareView == null) {
            hgShareView = new HGShareView(ActivityWebView.this, this);
        }
        if (mShareModel == null || mShareModel.shareCard == null) {
            hgShareView.setVisibleQr(false);
        }
        hgShareView.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }

    }

    /**
     * Refreshes the cart badge each time the page comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (cartActionProvider != null) {
            cartActionProvider.updateCount();
        }
        webView.onResume();
    }

    /**
     * The share bitmap is recycled first. Then the JS interface and chrome client are detached so
     * their callbacks no longer reach this activity, and the broadcast receiver is removed. The
     * WebView itself is destroyed later by destroyWebView.
     */
    @Override
    protected void onDestroy() {
        if (shareBmp != null && !shareBmp.isRecycled()) {
            shareBmp.recycle();
            shareBmp = null;
        }
        dismissDialog();
        if (javaScriptInterface != null) {
            javaScriptInterface.unRegister();
            javaScriptInterface = null;
        }

        if (webChromeClient != null) {
            webChromeClient.unRegister();
            webChromeClient = null;
        }
        unRegisterShareListener();
        super.onDestroy();
        webView.getSettings().setBuiltInZoomControls(true);
        destroyWebView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Destroys the WebView after ViewConfiguration.getZoomControlsTimeout() milliseconds, posted
     * on a Handler bound to the calling thread's looper. Any exception is printed and swallowed,
     * and System.gc is requested either way.
     */
    private void destroyWebView() {
        long timeout = ViewConfiguration.getZoomControlsTimeout();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.removeAllViews();
                    webView.destroy();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    System.gc();

                }

            }
        }, timeout);
    }

    /**
     * Order matters: the JS interface and clients are built and registered before
     * WebViewSettingUtil applies them, and only then is the URL loaded.
     */
    @Override
    protected void initViews() {
        refreshView = (RefreshView) findViewById(R.id.refresh_view);
        webView = (WebView) findViewById(R.id.webView);
        // setMediaPlaybackRequiresUserGesture exists from API 17, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        javaScriptInterface = new HIGOJavaScriptInterface(this, webView);
        // The page reaches this bridge as the JavaScript global "higo".
        webView.addJavascriptInterface(javaScriptInterface, "higo");
        webViewClient = new HIGOWebViewClient(this);
        // A failed load hides the WebView and sets the flag that stops the progress listener from
        // showing it again.
        webViewClient.register(new HIGOWebViewClient.OnWebLoadFailedListener() {
            @Override
            public void onLoadFailed() {
                webView.setVisibility(View.GONE);
                isLoadedDataFailed = true;
            }
        });
        webChromeClient = new HIGOWebChromeClient();
        webChromeClient.register(new HIGOWebChromeClient.WebViewLoadProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 100% the bar is hidden, the WebView is shown unless the load failed, and any
                // pull-to-refresh is ended.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    if (webView != null&&webView.getVisibility()==View.GONE&&!isLoadedDataFailed) {
                        webView.setVisibility(View.VISIBLE);
                    }
                    refreshView.onRefreshComplete();
                }
            }

            @Override
            public void onReceivedTitle(String title) {
                setTitle(title);
            }
        });
        // selectSku starts the add-to-cart flow with an empty callback name. showLogin and getoken
        // both open login but use different request codes, which onActivityResult handles
        // differently.
        javaScriptInterface.register(new HIGOJavaScriptInterface.WebJSInterfaceListener() {
            @Override
            public void selectSku(String goodId) {
                getGoodInfo(goodId);
            }

            @Override
            public void showLogin() {

                Intent intent = new Intent(ActivityWebView.this, ActivityLogin.class);
                startActivityForResult(intent, REQUESTCODE_LOGIN);
            }

            @Override
            public void getoken() {
                Intent intent = new Intent(ActivityWebView.this, ActivityLogin.class);
                startActivityForResult(intent, HIGOJavaScriptInterface.kRequestCode_Login_Token);
            }

            @Override
            public ShareInfoModel getShare() {
                return null;
            }
        });

        WebViewSettingUtil.Builder builder = new WebViewSettingUtil.Builder();

        builder.setWebView(webView).setJavaScriptInterface(javaScriptInterface).setWebChromeClient(webChromeClient).
                setWebViewClient(webViewClient);

        WebViewSettingUtil.initWebViewSetting(builder);
        // With an empty URL nothing is loaded, and the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        // This fetch only sets shareBmp. It does not set isShareBitmapLoaded or build the card;
        // downLoadShareImage does that.
        if (mShareModel != null&&!TextUtils.isEmpty(mShareModel.shareImage)) {

            ImageWrapper.with(HiGo.getInstance()).load(mShareModel.shareImage).fetch(new ImageWrapper.CallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    shareBmp = bitmap;

                }
            });

        }
        refreshView.setSlidablyView(webView);
        // Clearing the failure flag before reload lets a successful reload show the WebView again.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoadedDataFailed = false;
                webView.reload();
            }
        });
    }

    /**
     * Builds a minimal PayModel holding only the order number, transaction type and coupon flag,
     * then opens checkout with it.
     */
    public void onPayClick(String order_no,int trans_type,int matching_flag) {
        PayModel pay_model = new PayModel();
        PayModel.Data data = pay_model.new Data();
        PayModel.Info info = pay_model.new Info();
        info.orderNo = order_no;
        info.transTypeNew = trans_type;
        data.data = info;
        data.has_coupon=matching_flag;
        pay_model.data = data;
        ActivityCheckout.open(pay_model, this);
    }

    /**
     * Share started by the page. QZone and QQ take the image URL directly. The other channels
     * fetch the image first and share the bitmap, and an unknown type does nothing once the fetch
     * returns. share_type is not set here, so these shares only notify the page and never report
     * to the server.
     */
    public void onShareClick(final String type, final String shareUrl, final String shareTitle, final String shareDesc, final String shareImage, final String shareUrlForMiniProgram) {

        if (!TextUtils.isEmpty(type)) {
            if (type.equals("qzone")) {
                shareUtil.shareToQQZoneUrl(this, shareTitle, shareDesc, shareImage, shareUrl);
                isShareing = true;
            } else if (type.equals("qqfriend")) {
                shareUtil.shareToQQUrl(this, shareTitle, shareDesc, shareImage, shareUrl);
                isShareing = true;
            } else {
                ImageWrapper.with(HiGo.getInstance()).load(shareImage).fetch(new ImageWrapper.CallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (type.equals("wechat_circle")) {
                            shareUtil.shareToWechatCircle(shareTitle, shareDesc, bitmap, shareUrl);
                            isShareing = true;
                        } else if (type.equals("wechat")) {
                            // The mini-program share is used only when a mini-program URL was
                            // given and the image loaded. Otherwise a plain link share is sent.
                            if (TextUtils.isEmpty(shareUrlForMiniProgram)||bitmap==null) {
                                shareUtil.shareToWechatFriend(shareTitle, shareDesc, bitmap, shareUrl);
                            } else {
                                shareUtil.shareMiniProgramToWechatFriend(shareTitle, shareDesc, bitmap, shareUrl, shareUrlForMiniProgram);
                            }

                            isShareing = true;
                        } else if (type.equals("weibo")) {
                            shareUtil.shareToWeibo(ActivityWebView.this, shareTitle, shareDesc, bitmap, shareUrl);
                            isShareing = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing when no WeChat API is available. With no model it shares the page URL with the
     * launcher icon. Otherwise the order is: mini-program (needs its URL and shareBmp), then the
     * rendered card, then a plain link.
     */
    @Override
    public void onWeChatClicked() {
        if (HiGo.getInstance().getWxApi() != null) {
            if (mShareModel == null) {
                shareUtil.shareToWechatFriend("", title, R.drawable.ic_launcher, url);
            } else {
                if (!TextUtils.isEmpty(mShareModel.shareUrlForMiniProgram)&&shareBmp!=null) {
                    shareUtil.shareMiniProgramToWechatFriend(mShareModel.shareTitle, mShareModel.shareDesc, shareBmp, mShareModel.shareUrl, mShareModel.shareUrlForMiniProgram);
                } else if (mShareModel.shareCard != null) {
                    shareUtil.shareToWechatFriend(getShowDetailShareBitmap());
                } else {
                    shareUtil.shareToWechatFriend(mShareModel.shareTitle, mShareModel.shareDesc, shareBmp, mShareModel.shareUrl);
                }
            }
            share_type = "wechat_session";
            isShareing = true;
        }
    }

    /**
     * Same as onWeChatClicked but with no mini-program branch: model-less fallback, then card,
     * then plain link.
     */
    @Override
    public void onWeXinClicked() {
        if (HiGo.getInstance().getWxApi() != null) {
            if (mShareModel == null) {
                shareUtil.shareToWechatCircle("", title, R.drawable.ic_launcher, url);
            } else if (mShareModel.shareCard != null) {
                shareUtil.shareToWechatCircle(getShowDetailShareBitmap());
            } else {
                shareUtil.shareToWechatCircle(mShareModel.shareTitle, mShareModel.shareDesc, shareBmp, mShareModel.shareUrl);
            }
            share_type = "wechat_timeline";
            isShareing = true;
        }
    }

    /**
     * Not gated on any API check. QZone always gets the image URL, never a bitmap or the card.
     */
    @Override
    public void onQZoneClicked() {
        if (mShareModel == null) {
            shareUtil.shareToQQZoneBitmapID(this, "", title, R.drawable.ic_launcher, url);
        } else {
            shareUtil.shareToQQZoneUrl(this, mShareModel.shareTitle, mShareModel.shareDesc, mShareModel.shareImage, mShareModel.shareUrl);
        }
        share_type = "qzone";
        isShareing = true;
    }

    @Override
    public void onQFriendClicked() {
        if (mShareModel == null) {
            shareUtil.shareToQQBitmapID(this, "", title, R.drawable.ic_launcher, url);
        } else {
            shareUtil.shareToQQUrl(this, mShareModel.shareTitle, mShareModel.shareDesc, mShareModel.shareImage, mShareModel.shareUrl);
        }
        share_type = "qq";
        isShareing = true;
    }

    /**
     * Card models share the rendered card bitmap. Other cases pass shareBmp, which is null until
     * its image fetch has succeeded.
     */
    @Override
    public void onWeiboClicked() {
        if (mShareModel == null) {
            shareUtil.shareToWeibo(this, "", title, shareBmp, url);
        } else if (mShareModel.shareCard != null) {
            shareUtil.shareToWeibo(this, mShareModel.shareTitle, mShareModel.shareDesc, getShowDetailShareBitmap(), mShareModel.shareUrl);
        } else {
            shareUtil.shareToWeibo(this, mShareModel.shareTitle, mShareModel.shareDesc, shareBmp, mShareModel.shareUrl);
        }
        share_type = "weibo";
        isShareing = true;
    }

    /**
     * Two separate effects. The page hears "share" with the code only when isShareing is set. The
     * server is told only when share_type is set and code is 0. share_type is cleared whatever the
     * code, so a later event cannot report the same share again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFinished(ShareEvent shareEvent) {
        Debug.info("onShareFinished" + shareEvent.code);
        if (isShareing) {
            isShareing = false;
            Intent intent = new Intent();
            intent.putExtra("code", shareEvent.code);
            WebHelper.javaScriptFilter(this, webView, "share", intent);


        }
        if (!TextUtils.isEmpty(share_type)) {
            if (shareEvent.code == 0) {
                // 分享成功
                shareSuccess(share_type);
            }
            share_type = "";
        }
    }

    /**
     * GET share/callback with the channel and the current url, including any h parameter. Both the
     * result and any error are ignored.
     */
    private void shareSuccess(String share_type) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("share_type", share_type));
        nameValuePairs.add(new BasicNameValuePair("url", url));
        APIWrapper.get(this, "share/callback", nameValuePairs, false, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String s) {

            }
        });
    }

    /**
     * The JSON is put inside a single-quoted JavaScript string. webView.post makes loadUrl run on
     * the view's thread.
     */
    @Override
    public void setImageModel(final ImageInfoModel imageModel) {
        final String json = HiGo.getInstance().getGson().toJson(imageModel);
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:window.higo.onUploadComplete ('" + json + "')");
            }
        });
    }

    /**
     * Returning true while the SKU alert is visible takes the touch, so it does not reach the
     * views under the overlay.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return alert != null && alert.getVisibility() == View.VISIBLE;
    }

    /**
     * Every result first goes to the Tencent handler and the watermark helper, whatever the
     * request code. Then the code-specific branches run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HiGo.getInstance().getTecent().onActivityResult(requestCode, resultCode, data);
        PhotoWaterMarkForH5.getInstance().setActivityResultAndListener(requestCode, resultCode, data, this);
        if (requestCode == HIGOJavaScriptInterface.kRequestCode_Login_Token) {
            if (resultCode == RESULT_OK) {
                if (javaScriptInterface != null) {
                    javaScriptInterface.updateAccount();
                }
            }
        } else if (requestCode == REQUESTCODE_LOGIN) {
            //登录返回
            if (resultCode == RESULT_OK) {
                String res = "1";
                if (javaScriptInterface != null) {
                    // Tells the bridge login succeeded with "1", then fires the page's "login"
                    // callback.
                    javaScriptInterface.backCommom(res, null);
                }
                WebHelper.javaScriptFilter(ActivityWebView.this, webView, "login", null);
            }
        } else if (requestCode == UPLOAD_IMAGE) {
            //上传图片返回
            if (resultCode == RESULT_OK) {
                String response = data.getStringExtra("response");
                // The response is inserted as a raw JavaScript argument, so it must be a valid
                // expression such as JSON. This call targets window.HIGO, unlike the window.higo
                // call in setImageModel.
                webView.loadUrl("javascript:if(window.HIGO){if (window.HIGO.onUploadComplete){window.HIGO.onUploadComplete(" + response + ");}}");
                WebHelper.javaScriptFilter(ActivityWebView.this, webView, "upload", data);
            }
        } else if (requestCode == SETTING_REQUEST) {
            //存储权限
            getPermissions();
        }
    }

    @Override
    protected void setListeners() {

    }

    /**
     * A goods item with no SKUs fails at once with a toast. Otherwise the picker overlay is
     * created once, added full-screen over rootView and kept. Later calls reuse it and load data
     * only if it is not already showing.
     */
    public void showAlert(final GoodsItemInfoModel data, final String addShoppingcartCallBack) {
        //商品分sku为空弹出错误提示
        if (data.goods_sku.size() == 0) {
            ValnorixToast.makeShortText(getResources().getString(R.string.sku_empty));
            addShoppingcartJsResult(addShoppingcartCallBack, false);
        } else {
            if (alert == null) {
                alert = new ViewSkuSelectAlert(this, new ViewSkuSelectAlert.OnAddToCartListener() {
                    @Override
                    public void onAddTocart(boolean success) {
                        // The overlay hides itself before any result is reported. A success toast
                        // appears only when the cart provider exists.
                        alert.setVisibility(View.GONE);
                        if (success) {
                            if (cartActionProvider != null) {
                                cartActionProvider.updateCount();
                                ValnorixToast.makeShortText(getResources().getString(R.string.add_cart_success));
                            }
                            addShoppingcartJsResult(addShoppingcartCallBack, true);
                        } else {
                            addShoppingcartJsResult(addShoppingcartCallBack, false);
                        }
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                ((FrameLayout) findViewById(R.id.rootView)).addView(alert, params);
                alert.setOnTouchListener(this);
                alert.setVisibility(View.GONE);
            }

            if (alert.getVisibility() != View.VISIBLE) {
                alert.setVisibility(View.VISIBLE);
                alert.setData(data);
            }
        }
    }

    /**
     * Requires status "1" and stock above zero. Integer.valueOf throws NumberFormatException for
     * non-numeric stock. Origin 1 opens the SKU picker, origin 2 adds the first SKU with count 1
     * directly, and other origins take no action.
     */
    private void onClickAddCart(final GoodsItemInfoModel data, final String addShoppingcartCallBack) {
        if ("1".equals(data.goods_status) && (Integer.valueOf(data.goods_repertory) > 0)) {
            if (data.goods_origin == 1) {
                showAlert(data, addShoppingcartCallBack);
            } else if (data.goods_origin == 2) {
                GoodsItemSkuModel goodsItemSkuModel = data.goods_sku.get(0);
                goodsItemSkuModel.setSelectcount(1);
                goodsItemSkuModel.setItemModel(data);
                CartUtil.getInstance().addGoodToCart(this, goodsItemSkuModel, new CartUtil.OnAddGoodToCartListener() {


                    @Override
                    public void onAddGoodToCartResult(CartUtil.AddToCartResult addToCartResult) {
                        if (addToCartResult == CartUtil.AddToCartResult.kSuccess) {
                            if (alert != null) {
                                alert.setVisibility(View.GONE);
                            }
                            alertDismiss();

                            addShoppingcartJsResult(addShoppingcartCallBack, true);
                        } else {
                            addShoppingcartJsResult(addShoppingcartCallBack, false);
                        }
                    }
                });
            }
        } else {
            ValnorixToast.makeShortText(getResources().getString(R.string.add_cart_fail));
            addShoppingcartJsResult(addShoppingcartCallBack, false);
        }
    }

    /**
     * Its countdown interval is longer than its 250 ms span, so the timer acts as one delay before
     * onFinish refreshes the badge and shows the toast.
     */
    private void alertDismiss() {
        //延时250毫秒后刷新购物车数量并提示加入成功
        CountDownTimer countDownTimer = new CountDownTimer(250, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                if (cartActionProvider != null) {
                    cartActionProvider.updateCount();
                    ValnorixToast.makeShortText(getResources().getString(R.string.add_cart_success));
                }
            }
        };
        countDownTimer.start();
    }

    private void getGoodInfo(String goodId) {
        getGoodInfo(goodId, "");
    }

    /**
     * When login is needed, the login screen is opened but the detail request is still sent. A
     * failed request reports "fail" to the page. A response that cannot be parsed gives a null
     * model and sends nothing.
     */
    public void getGoodInfo(String goodId, final String addShoppingcartCallBack) {

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", goodId));

        if (HiGo.getInstance().needToLogin()) {// 未登录，去登录
            HiGo.getInstance().goToLogin();
        }
        APIWrapper.post(ActivityWebView.this, nameValuePairs, "v7/goods/get_detail", new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取单品详情失败");
                //若获取商品详情失败则直接将购物车的结果返回到js
                addShoppingcartJsResult(addShoppingcartCallBack, false);
            }

            @Override
            public void onComplete(String s) {
                GoodDetailModel model_good_detail = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s, GoodDetailModel.class);
                if (model_good_detail != null) {
                    if (model_good_detail.code == 0 && model_good_detail.data != null) {
                        onClickAddCart(model_good_detail.data, addShoppingcartCallBack);
                    } else {
                        ValnorixToast.makeShortText(model_good_detail.message);
                        addShoppingcartJsResult(addShoppingcartCallBack, false);
                    }
                }
            }
        });
    }

    /**
     * The callback name is used as the javaScriptFilter type, with "success" or "fail" under the
     * "result" extra.
     */
    private void addShoppingcartJsResult(String addShoppingcartCallBack, boolean result) {
        Intent intent = new Intent();
        if (result) {
            intent.putExtra("result", "success");
        } else {
            intent.putExtra("result", "fail");
        }

        WebHelper.javaScriptFilter(this, webView, addShoppingcartCallBack, intent);
    }

    /**
     * One-shot receiver: after any broadcast it unregisters and drops itself. Only the first
     * WeChat share completion during this page's life reaches shareToWxSuccess.
     */
    public class ShareListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(WXEntryActivity.ShareCompleteAction)) {
                javaScriptInterface.shareToWxSuccess();
            }
            unRegisterShareListener();
            shareListener = null;
        }

    }

    private void registerShareListener() {
        shareListener = new ShareListener();
        LocalBroadcastManager.getInstance(this).registerReceiver(shareListener, new IntentFilter(WXEntryActivity.ShareCompleteAction));
    }

    /**
     * The null check covers the case where the receiver has already removed itself and set the
     * field to null.
     */
    private void unRegisterShareListener() {
        if (shareListener != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shareListener);
        }
    }

    private ShareListener shareListener;

    /**
     * The QR view needs a model, because its share buttons do nothing without one.
     */
    @Override
    public void onQRClicked() {
        if (mShareModel != null) {
            showHGShareQRCodeView();
        }
    }

    /**
     * With no threadMode, EventBus calls this on the posting thread. The whole bundle goes to the
     * page under "response", typed by its "type" entry.
     */
    @Subscribe
    public void onJSCallBackReceive(EventInfo eventInfo) {
        if (eventInfo != null && eventInfo.getAction() == EventBusType.WEB_JS_CALLBACK) {
            Bundle bundle = eventInfo.getData();
            String type = bundle.getString("type");
            Intent intent = new Intent();
            intent.putExtra("response", bundle);
            WebHelper.javaScriptFilter(this, webView, type, intent);
        }
    }

    /**
     * Same as onJSCallBackReceive, but delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatPrivilegeJSCallBack(WechatPrivilegeEventInfo wechatPrivilegeEventInfo) {
        if (wechatPrivilegeEventInfo != null && wechatPrivilegeEventInfo.getAction() == EventBusType.WEB_JS_CALLBACK) {
            Bundle bundle = wechatPrivilegeEventInfo.getData();
            String type = bundle.getString("type");
            Intent intent = new Intent();
            intent.putExtra("response", bundle);
            WebHelper.javaScriptFilter(this, webView, type, intent);
        }
    }

    /**
     * Returns mShareBitmap when it holds a bitmap that has not been recycled. Otherwise it draws
     * mRlShareView to a new bitmap and passes it through BitmapUtil.rotateAndScale with the
     * arguments shown. Nothing here assigns mShareBitmap, so each call reaches the render branch.
     */
    public Bitmap getShowDetailShareBitmap() {
        if (mShareBitmap != null && !mShareBitmap.isRecycled()) {
            return mShareBitmap;
        } else {
            return BitmapUtil.rotateAndScale(BitmapUtil.getBitmapByCanvas(mRlShareView), 0, 1600, false);
        }
    }

    private void showHGShareQRCodeView() {
        // Rendered once and shared by all three dialog actions, so they use the same image.
        final Bitmap bitmap = getShowDetailShareBitmap();
        HGShareQRCodeView shareQRCodeDialog = new HGShareQRCodeView(this, bitmap,
                new HGShareQRCodeView.DialogClickListener() {
                    @Override
                    public void onWechatFriendClick() {
                        if (HiGo.getInstance().getWxApi() != null && mShareModel != null) {
                            // share_type is set but isShareing is not, so a successful share is
                            // reported to the server while the page gets no share callback.
                            share_type = "wechat_session";
                            shareUtil.shareToWechatFriend(bitmap);
                        }
                    }

                    @Override
                    public void onWechatTimelineClick() {
                        if (HiGo.getInstance().getWxApi() != null && mShareModel != null) {
                            share_type = "wechat_timeline";
                            shareUtil.shareToWechatCircle(bitmap);
                        }
                    }

                    @Override
                    public void onDownloadClick() {
                        // Success is judged by saveBitmap returning a non-empty path.
                        if (!TextUtils.isEmpty(ImageUtils.saveBitmap(savePath, bitmap))) {
                            ValnorixToast.makeShortText("图片已保存到" + savePath + "目录下");
                        } else {
                            ValnorixToast.makeShortText("图片保存失败");
                        }
                    }
                });

        shareQRCodeDialog.show();
    }

    /**
     * PERMISSIONS_REQUEST tags the runtime permission request. The other three are activity
     * request codes matched in onActivityResult.
     */
    public static final int PERMISSIONS_REQUEST = 21;
    public static final int REQUESTCODE_LOGIN = 1002;
    public static final int SETTING_REQUEST = 18;
    public static final int UPLOAD_IMAGE = 1001;


    /**
     * Below API 23 permissions are granted at install, so sharing goes ahead at once. Otherwise
     * only missing permissions are requested, and shareToMore runs right away when none are
     * missing.
     */
    private void getPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear();
            for (String s : PERMISSIONSA) {
                if (ContextCompat.checkSelfPermission(ActivityWebView.this, s) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(s);
                }
            }
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSIONS_REQUEST);
            } else {
                //权限都已经通过
                shareToMore();
            }
        } else {
            //6.0以下无需动态申请权限
            shareToMore();
        }
    }

    /**
     * Any denial checks whether a denied permission can no longer show a rationale. If so, the
     * settings dialog is shown. A denial that can still show a rationale does nothing, so the user
     * must tap share again. A full grant continues to shareToMore.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;
        if (PERMISSIONS_REQUEST == requestCode) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                //如果用户之前拒绝过权限申请，并点击了不在提醒
                for (int i = 0; i < mPermissionList.size(); i++) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionList.get(i))) {
                        isShowDialog = true;
                    }
                }
                if (isShowDialog) {
                    showPermissionDialog();
                    isShowDialog = false;
                }

            } else {
                //如果全部获取了权限
                shareToMore();
            }
        }
    }

    /**
     * Confirming opens this app's details screen with SETTING_REQUEST. On return, onActivityResult
     * runs getPermissions again, so the check repeats until the permission is granted or the user
     * cancels.
     */
    private void showPermissionDialog() {
        OrderDiglog.showCustomDialog(this, "请到设置中开启HIGO存储权限", "", "取消", false, "设置", true, new OrderDiglog.CustomDialogClickListener() {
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
}
