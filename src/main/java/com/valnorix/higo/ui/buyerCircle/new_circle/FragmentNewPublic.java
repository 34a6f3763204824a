/*
 * Hosts a web page in a pull-to-refresh WebView and bridges it to the app. The page asks for
 * login, SKU selection and add-to-cart through the JavaScript interface, and each answer goes back
 * as an Intent through WebHelper.javaScriptFilter, keyed by the type string the page supplied. A
 * failed load hides the WebView and sets isLoadedDataFailed; becoming visible again,
 * pull-to-refresh or a touch-down then clears the flag through webViewReload. Share callbacks use
 * the model from updateShareData and its prefetched bitmap, or fall back to the current url and
 * page title. Lifecycle hooks pause and resume the WebView with the fragment's visibility and
 * destroy it after a delay.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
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
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.ViewCartMenuItem;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.brand.ActivityBrand;
import com.valnorix.higo.ui.cart.GoodDetailModel;
import com.valnorix.higo.ui.cart.new_cart.CartUtil;
import com.valnorix.higo.ui.home.ViewSkuSelectAlert;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.shareview.ActivityShareViewNew;
import com.valnorix.higo.ui.shareview.ShareModelNew;
import com.valnorix.higo.ui.webview.HIGOJavaScriptInterface;
import com.valnorix.higo.ui.webview.HIGOWebChromeClient;
import com.valnorix.higo.ui.webview.HIGOWebViewClient;
import com.valnorix.higo.ui.webview.WebViewSettingUtil;
import com.valnorix.higo.utils.EventBusType;
import com.valnorix.higo.utils.EventInfo;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.PhotoWaterMarkForH5;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.utils.web.WebHelper;
import com.valnorix.higo.utils.zxing.client.android.PhotoWaterMarkForH5Listener;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.valnorix.higo.widget.views.HGShareView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：新品公共的类
 */
public class FragmentNewPublic extends BaseFragment implements HGShareView.HGShareViewListener, View.OnClickListener, PhotoWaterMarkForH5Listener, View.OnTouchListener {
    private ImageView brand_az_image;
    private ImageView mActionShare;

    /**
     * Default start address. initViews replaces it with the stored preference or with mUrl, and
     * the share callbacks use it as the link while no share model has arrived.
     */
    private String url = "https://m.shop.example/shop/newin/";

    private HIGOWebViewClient webViewClient;
    /**
     * Set by the load-failed callback and cleared only in webViewReload. While it is true, the
     * progress callback keeps the WebView hidden and a touch-down starts a reload.
     */
    private boolean isLoadedDataFailed = false;
    private FrameLayout rootLayout;

    private HIGOJavaScriptInterface javaScriptInterface;
    private HIGOWebChromeClient webChromeClient;

    private WebView webView;
    private ProgressBar progressBar;
    private TextView tvTitle;
    private String mTitle;
    private String mUrl;
    /**
     * BI page name, empty until setTitle(String, int) runs; the brand click event uses it as its
     * page name and spm prefix.
     */
    private String mPageName = "";

    private ViewCartMenuItem cartMenu;
    private RelativeLayout rlcartMenu;
    private View redTip;

    private RefreshView refreshView;
    /**
     * Created on the first showAlert and kept afterwards, so onTouch can swallow touches while it
     * is visible.
     */
    private ViewSkuSelectAlert alert;
    /**
     * Filled asynchronously by downLoadShareImage, so it can still be null when a share callback
     * runs; recycled in onDestroy.
     */
    private Bitmap shareBmp;
    /**
     * Stays null until updateShareData runs; every share path branches on it.
     */
    private ShareInfoModel mShareModel = null;
    private ShareUtil shareUtil;

    private BaseActivity activity;

    public static final int UPLOAD_IMAGE = 1001;
    public static final int REQUESTCODE_LOGIN = 1002;
    /**
     * Same value as Activity.RESULT_OK, compared against the result codes in onActivityResult.
     */
    public static final int RESULT_OK = -1;

    /**
     * Adds the encoded BI params as an h query parameter, joining with & when url already has a
     * query, e.g. "…/newin/?a=1" becomes "…/newin/?a=1&h=X" and "…/newin/" becomes "…/newin/?h=X".
     * When the encoded value is empty, url is left unchanged.
     */
    private void initViewUrlBIHParams() {
        // 添加H参数
        String h_params = StringUtil.encodeString(BIUtil.getParamsR());
        if (!TextUtils.isEmpty(h_params)) {
            if (!TextUtils.isEmpty(url) && url.indexOf("?") != -1) {
                url = url + "&h=" + h_params;
            } else {
                url = url + "?h=" + h_params;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);
        // Cached here because the share callbacks call it directly.
        shareUtil = HiGo.getInstance().getShareUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_public, container, false);
        // The host activity is cached before initViews because the JS interface, the web client,
        // the login intents and WebHelper calls all take it.
        activity = (BaseActivity) getActivity();
        initViews(view);
        return view;
    }

    /**
     * Does nothing before onCreateView, since webView is assigned only in initViews.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cart badge each time the fragment resumes.
        if (cartMenu != null)
            cartMenu.updateCount();
        // The red dot is hidden once the shared HiGo.isShowAToZRedhot flag has been reset to 0, as
        // the brand click does.
        if (0 == HiGo.isShowAToZRedhot) {
            redTip.setVisibility(View.INVISIBLE);
        }
        // A hidden fragment keeps its page paused even when the host resumes; onHiddenChanged
        // resumes it when it is shown.
        if (webView != null && !isHidden())
            webView.onResume();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        // Retries a failed load as soon as the fragment is shown again.
        if (!hidden && isLoadedDataFailed) {
            webViewReload();
        }
        if (webView != null) {
            if (hidden) {
                webView.onPause();
            } else {
                webView.onResume();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (webView != null)
            webView.onPause();
    }

    @Override
    public void onDestroy() {
        // The bitmap is recycled and dropped before teardown, so no later share call can use it.
        if (null != shareBmp && !shareBmp.isRecycled()) {
            shareBmp.recycle();
            shareBmp = null;
        }
        super.onDestroy();
        // Unregistering the listeners stops the interface and chrome client from calling back into
        // this fragment after it is gone.
        if (javaScriptInterface != null) {
            javaScriptInterface.unRegister();
            javaScriptInterface = null;
        }
        if (webChromeClient != null) {
            webChromeClient.unRegister();
            webChromeClient = null;
        }
        webView.getSettings().setBuiltInZoomControls(true);
        destroyWebView();
    }

    /**
     * Waits for the zoom-controls timeout, re-enables built-in zoom, then removes child views and
     * destroys the WebView. Any exception is printed and swallowed, and a GC is requested in
     * finally either way.
     */
    private void destroyWebView() {
        //销毁WebView
        final long timeout = ViewConfiguration.getZoomControlsTimeout();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.removeAllViews();
                    webView.destroy();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    System.gc();
                }
            }
        }, timeout);
    }

    /**
     * Lets the host turn the pull-to-refresh gesture on or off.
     */
    public void changeRefreshStatus(boolean b) {
        if (refreshView != null) {
            refreshView.setPullToRefreshEnabled(b);
        }
    }

    /**
     * Forwards a dialog's result Intent to the page under the given type, through the same channel
     * used for cart results.
     */
    public void onDialogClick(Intent intent, String type) {
        WebHelper.javaScriptFilter(activity, webView, type, intent);
    }

    public void initViews(View view) {
        rootLayout = ((FrameLayout) view.findViewById(R.id.rootView));
        brand_az_image = ((ImageView) view.findViewById(R.id.brand_az_image));
        redTip = view.findViewById(R.id.red_dot);
        cartMenu = ((ViewCartMenuItem) view.findViewById(R.id.cartMenu));
        rlcartMenu = (RelativeLayout) view.findViewById(R.id.rl_cartMenu);
        cartMenu.setPage("A_Index");
        brand_az_image.setOnClickListener(this);
        progressBar = ((ProgressBar) view.findViewById(R.id.progressBar));
        refreshView = (RefreshView) view.findViewById(R.id.refresh_view);
        webView = (WebView) view.findViewById(R.id.webView);
        tvTitle = (TextView) view.findViewById(R.id.title);
        mActionShare = (ImageView) view.findViewById(R.id.action_share);
        mActionShare.setOnClickListener(this);
        // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);//允许网站视频不使用手势直接播放
        }

        javaScriptInterface = new HIGOJavaScriptInterface(activity, webView);
        // Exposed to page scripts as window.higo.
        webView.addJavascriptInterface(javaScriptInterface, "higo");
        webViewClient = new HIGOWebViewClient(activity);
        webViewClient.setFramgent(this);
        // On a load failure the page view is hidden and the flag set; only webViewReload clears it
        // again.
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
                // At 100 the progress bar is hidden, the WebView is shown only if no failure was
                // recorded, and the refresh animation ends.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    if (webView != null && webView.getVisibility() == View.GONE && !isLoadedDataFailed)
                        webView.setVisibility(View.VISIBLE);
                    refreshView.onRefreshComplete();
                }
            }

            @Override
            public void onReceivedTitle(String title) {
                // The page title goes to the header and is kept in mTitle for the fallback share
                // text.
                tvTitle.setText(title);
                mTitle = title;
            }

        });

        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        javaScriptInterface.register(new HIGOJavaScriptInterface.WebJSInterfaceListener() {

            @Override
            public void showLogin() {
                // The result comes back in onActivityResult under REQUESTCODE_LOGIN and is
                // reported to the page with backCommom and the "login" filter.
                Intent intent = new Intent(activity, ActivityLogin.class);
                startActivityForResult(intent, REQUESTCODE_LOGIN);
            }

            @Override
            public void getoken() {
                // The result for request code 123 leads to javaScriptInterface.updateAccount in
                // onActivityResult.
                Intent intent = new Intent(activity, ActivityLogin.class);
                startActivityForResult(intent, 123);
            }

            @Override
            public void selectSku(String type) {
                // The string received here becomes goods_id for getGoodInfo, with an empty type as
                // the callback key.
                getGoodInfo(type);
            }

            @Override
            public ShareInfoModel getShare() {
                // Always null here, so the page gets no share model from this fragment.
                return null;
            }

        });

        // The builder attaches the clients and the interface to the WebView before any URL is
        // loaded.
        WebViewSettingUtil.Builder builder = new WebViewSettingUtil.Builder();
        builder.setWebView(webView)
                .setJavaScriptInterface(javaScriptInterface)
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient);

        WebViewSettingUtil.initWebViewSetting(builder);

        // URL precedence is mUrl, then the stored preference, then the default; e.g. with a
        // preference set and mUrl empty, the preference is loaded.
        if (!TextUtils.isEmpty(CommonPreference.getNewInUrl())) {
            url = "" + CommonPreference.getNewInUrl();
        }
        if (!TextUtils.isEmpty(mUrl)) {
            url = mUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        // The WebView is the refresh view's scrolling child; a pull reloads it.
        refreshView.setSlidablyView(webView);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                webViewReload();
            }
        });

        // Routes touches on the refresh view to onTouch for the failed-load retry and the alert
        // block.
        refreshView.setOnTouchListener(this);

        // Shows the red dot when the shared flag is 1.
        if (1 == HiGo.isShowAToZRedhot) {
            redTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mUrl is read only in initViews, so this affects the first load only if called before
     * onCreateView.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * The title argument is ignored. An index of 1 selects "A_NewIn", any other value selects
     * "A_WeeksBoard", and a page-show event is sent with that name.
     */
    public void setTitle(String title, int index) {
        if (index == 1) {
            mPageName = "A_NewIn";
        } else {
            mPageName = "A_WeeksBoard";
        }
        BIUtils.create().actionShow().setPage(BIBuilder.create()
                .name(mPageName).build()).execute();
    }

    /**
     * tvTitle is assigned in initViews, so this needs the view to exist. An empty title leaves
     * both the header and mTitle unchanged.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            mTitle = title;
        }
    }

    /**
     * Clears the failure flag before reloading so the progress callback can reveal the WebView at
     * 100, and shows the progress bar again.
     */
    private void webViewReload() {
        if (webView != null) {
            isLoadedDataFailed = false;
            webView.reload();
        }
        if (progressBar != null) {
            if (progressBar.getVisibility() == View.GONE)
                progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setImageModel(ImageInfoModel imageModel) {
        // The model is serialized to JSON and passed as a single-quoted string argument to
        // window.higo.onUploadComplete. The call is posted so it runs on the WebView's thread.
        final String json = HiGo.getInstance().getGson().toJson(imageModel);
        webView.post(new Runnable() {

            @Override
            public void run() {
                webView.loadUrl("javascript:" + "window.higo.onUploadComplete ('" + json + "')");

            }
        });
    }

    /**
     * Shared by the refresh view and the SKU alert. While the alert is visible, every touch is
     * consumed. Otherwise only a touch-down after a failed load is consumed, and it triggers a
     * reload; all other events pass through.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (alert != null && alert.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            //如果点了下拉刷新失败后 重新加载页面
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isLoadedDataFailed) {
                    webViewReload();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first forwarded to the getTecent handler and to PhotoWaterMarkForH5,
        // with this fragment as the listener, which may call setImageModel, before the
        // request-code checks below.
        HiGo.getInstance().getTecent().onActivityResult(requestCode, resultCode, data);
        PhotoWaterMarkForH5.getInstance().setActivityResultAndListener(requestCode, resultCode, data, this);
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                if (javaScriptInterface != null) {
                    javaScriptInterface.updateAccount();
                }
            }
        } else if (requestCode == REQUESTCODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                //刷新页面
                if (javaScriptInterface != null) {
                    javaScriptInterface.backCommom("1", null);
                }
                WebHelper.javaScriptFilter(activity, webView, "login", null);
            }
        } else if (requestCode == UPLOAD_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The response extra is inserted into the script as a raw expression, and the
                // page's HIGO.onUploadComplete is called only if it is defined; the same Intent is
                // then also sent through the "upload" filter.
                String response = data.getStringExtra("response");
                webView.loadUrl("javascript:" + "if(window.HIGO){if (window.HIGO.onUploadComplete){" + "window.HIGO.onUploadComplete(" + response + ");}}");
                WebHelper.javaScriptFilter(activity, webView, "upload", data);
            }
        }
    }

    public void showAlert(GoodsItemInfoModel infoModel, final String type) {
        // With an empty SKU list, a toast is shown and a fail result goes to the page. Otherwise
        // the alert is created once, full-screen in rootLayout, starting GONE. It is shown and
        // filled only when not already visible, so a call while it is showing changes nothing.
        if (infoModel.goods_sku.size() == 0) {
            ValnorixToast.makeShortText(getResources().getString(R.string.sku_empty));
            addShoppingcartJsResult(type, false);
        } else {
            if (alert == null) {
                alert = new ViewSkuSelectAlert(activity, new ViewSkuSelectAlert.OnAddToCartListener() {

                    @Override
                    public void onAddTocart(boolean result) {
                        // The alert hides itself before the result is reported to the page.
                        alert.setVisibility(View.GONE);
                        if (result) {
                            addShoppingcartJsResult(type, true);
                        } else {
                            addShoppingcartJsResult(type, false);
                        }
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                rootLayout.addView(alert, params);
                alert.setOnTouchListener(this);
                alert.setVisibility(View.GONE);
            }
            if (alert.getVisibility() != View.VISIBLE) {
                alert.setVisibility(View.VISIBLE);
                alert.setData(infoModel);
            }
        }
    }

    private void onClickAddCart(final GoodsItemInfoModel model, final String type) {
        // Adding needs goods_status "1" and a positive stock. Integer.valueOf throws if
        // goods_repertory is not numeric. E.g. status "1", stock "3" and origin 2 add the first
        // SKU with a count of 1 directly; origin 1 opens the SKU picker. Origins other than 1 or 2
        // take neither branch.
        if ("1".equals(model.goods_status) && Integer.valueOf(model.goods_repertory) > 0) {
            if (model.goods_origin == 1) {
                showAlert(model, type);
            } else if (model.goods_origin == 2) {
                // The origin 2 path takes the first SKU and expects the list to be non-empty.
                GoodsItemSkuModel skuModel = model.goods_sku.get(0);
                skuModel.setSelectcount(1);
                skuModel.setItemModel(model);
                CartUtil.getInstance().addGoodToCart(activity, skuModel, new CartUtil.OnAddGoodToCartListener() {
                    @Override
                    public void onAddGoodToCartResult(CartUtil.AddToCartResult addToCartResult) {
                        // Only kSuccess counts as success; every other result is reported to the
                        // page as a fail.
                        if (addToCartResult == CartUtil.AddToCartResult.kSuccess) {
                            if (alert != null) {
                                alert.setVisibility(View.GONE);
                            }
                            alertDismiss();
                            addShoppingcartJsResult(type, true);
                        } else {
                            addShoppingcartJsResult(type, false);
                        }
                    }
                });
            }
        } else {
            ValnorixToast.makeShortText(getResources().getString(R.string.add_cart_fail));
            addShoppingcartJsResult(type, false);
        }
    }

    private void alertDismiss() {
        CountDownTimer countDownTimer = new CountDownTimer(250, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    private void getGoodInfo(String goods_id) {
        // Used by the page's selectSku, so the cart result goes back under an empty type.
        getGoodInfo(goods_id, "");
    }

    public void getGoodInfo(String goods_id, final String type) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", goods_id));
        // The login screen is opened when needed, but the detail request below is sent either way.
        if (HiGo.getInstance().needToLogin()) {
            HiGo.getInstance().goToLogin();
        }
        // A response is parsed into GoodDetailModel. Code 0 with data goes on to onClickAddCart.
        // Other codes toast the server message and report a fail. A response that fails to parse
        // is ignored. A request error toasts and reports a fail.
        APIWrapper.post(activity, nameValuePairs, "v7/goods/get_detail", new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取单品详情失败");
                addShoppingcartJsResult(type, false);
            }

            @Override
            public void onComplete(String response) {
                GoodDetailModel goodDetailModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodDetailModel.class);
                if (goodDetailModel != null) {
                    if (goodDetailModel.code == 0 && goodDetailModel.data != null) {
                        onClickAddCart(goodDetailModel.data, type);
                    } else {
                        ValnorixToast.makeShortText(goodDetailModel.message);
                        addShoppingcartJsResult(type, false);
                    }
                }
            }
        });
    }

    /**
     * The page receives "result" as "success" or "fail"; type selects which page callback
     * WebHelper.javaScriptFilter targets.
     */
    private void addShoppingcartJsResult(String type, boolean result) {
        Intent data = new Intent();
        if (result) {
            data.putExtra("result", "success");
        } else {
            data.putExtra("result", "fail");
        }
        WebHelper.javaScriptFilter(activity, webView, type, data);
    }

    @Subscribe
    public void onJSCallBackReceive(EventInfo eventInfo) {
        // Only WEB_JS_CALLBACK events are handled. The bundle's "type" picks the page callback,
        // and the whole bundle is passed as the "response" extra.
        if (eventInfo != null && eventInfo.getAction() == EventBusType.WEB_JS_CALLBACK) {
            Bundle bundle = eventInfo.getData();
            String type = bundle.getString("type");
            Intent data = new Intent();
            data.putExtra("response", bundle);
            WebHelper.javaScriptFilter(activity, webView, type, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are handled only when FastClickUtils.check returns true.
        if (FastClickUtils.check()) {
            switch (view.getId()) {
                case R.id.brand_az_image:
                    // The WebView goes back one page if it can before the brand screen opens. The
                    // shared red-dot flag is then cleared so onResume keeps the dot hidden.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    ActivityBrand.open(activity);
                    HiGo.isShowAToZRedhot = 0;
                    if (redTip.getVisibility() == View.VISIBLE) {
                        redTip.setVisibility(View.GONE);
                    }
                    BIUtils.create().actionClick().setPage(BIBuilder.create()
                            .name(mPageName).build())
                            .setSpm(BIBuilder.createSpm(mPageName, "brandAZ"))
                            .execute();
                    break;
                case R.id.action_share:
                    shareToMore();
                    break;
            }
        }
    }

    /**
     * Stores the model, shows the share button and starts the image prefetch that the share
     * callbacks need for their bitmap.
     */
    public void updateShareData(ShareInfoModel model) {
        this.mShareModel = model;
        if (mActionShare != null)
            mActionShare.setVisibility(View.VISIBLE);


        downLoadShareImage();
    }

    /**
     * mActionShare and rlcartMenu are set in initViews, so these toggles need the view to exist.
     */
    public void shareVisible(boolean b) {
        if (b) {
            mActionShare.setVisibility(View.VISIBLE);
        } else {
            mActionShare.setVisibility(View.GONE);
        }
    }

    public void cartVisible(boolean b) {
        if (b) {
            rlcartMenu.setVisibility(View.VISIBLE);
        } else {
            rlcartMenu.setVisibility(View.GONE);
        }
    }

    private void downLoadShareImage(){
        // Only a successful fetch stores the bitmap, so a failure leaves shareBmp as it was.
        if (null != mShareModel && !TextUtils.isEmpty(mShareModel.shareImage)) {
            ImageWrapper.with(HiGo.getInstance()).load(mShareModel.shareImage).fetch(new ImageWrapper.CallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    shareBmp = bitmap;
                }
            });
        }
    }

    /**
     * Copies the stored model into a ShareModelNew. Without one, it uses url, an empty title, the
     * page title as the description and the launcher icon, then opens the share screen with code
     * 115.
     */
    public void shareToMore() {
        ShareModelNew shareModel = new ShareModelNew();
        if (mShareModel != null) {
            shareModel.shareUrl = mShareModel.shareUrl;
            shareModel.shareTitle = mShareModel.shareTitle;
            shareModel.shareDesc = mShareModel.shareDesc;
            shareModel.isCard = false;
            shareModel.shareImage = mShareModel.shareImage;
            shareModel.shareUrlForMiniProgram = mShareModel.shareUrlForMiniProgram;
        } else {
            shareModel.shareUrl = url;
            shareModel.shareTitle = "";
            shareModel.shareDesc = mTitle;
            shareModel.isCard = false;
            shareModel.shareRes = R.drawable.ic_launcher;

        }
        ActivityShareViewNew.open(activity, shareModel, 115);
    }

    @Override
    public void onWeChatClicked() {
        // Does nothing when getWxApi returns null. The mini-program share is used only when
        // shareUrlForMiniProgram is non-empty and the bitmap has loaded; otherwise the plain share
        // runs, with shareBmp possibly still null.
        if (HiGo.getInstance().getWxApi() != null) {
            if (mShareModel == null) {
                shareUtil.shareToWechatFriend(
                        "", mTitle,
                        R.drawable.ic_launcher, url);
            } else {
                if (!TextUtils.isEmpty(mShareModel.shareUrlForMiniProgram) && shareBmp != null) {
                    shareUtil.shareMiniProgramToWechatFriend(mShareModel.shareTitle, mShareModel.shareDesc, shareBmp, mShareModel.shareUrl, mShareModel.shareUrlForMiniProgram);
                } else {
                    shareUtil.shareToWechatFriend(mShareModel.shareTitle, mShareModel.shareDesc, shareBmp, mShareModel.shareUrl);
                }
            }
        }
    }

    @Override
    public void onWeXinClicked() {
        // Same getWxApi guard as onWeChatClicked; the fallback uses the launcher icon, mTitle and
        // url.
        if (HiGo.getInstance().getWxApi() != null) {
            if (mShareModel == null) {
                shareUtil.shareToWechatCircle(
                        "", mTitle,
                        R.drawable.ic_launcher, url);
            } else {
                shareUtil.shareToWechatCircle(mShareModel.shareTitle, mShareModel.shareDesc, shareBmp, mShareModel.shareUrl);
            }
        }
    }

    @Override
    public void onQZoneClicked() {
        // Unlike the callbacks above, there is no getWxApi check here. The model branch passes the
        // image URL, not the prefetched bitmap.
        if (mShareModel == null) {
            shareUtil.shareToQQZoneBitmapID(
                    activity,
                    "", mTitle,
                    R.drawable.ic_launcher, url);
        } else {
            shareUtil.shareToQQZoneUrl(activity,
                    mShareModel.shareTitle, mShareModel.shareDesc, mShareModel.shareImage, mShareModel.shareUrl);
        }
    }

    @Override
    public void onQFriendClicked() {
        // Same split as onQZoneClicked: a resource icon in the fallback, the image URL when a
        // model exists.
        if (mShareModel == null) {
            shareUtil.shareToQQBitmapID(
                    activity,
                    "", mTitle,
                    R.drawable.ic_launcher, url);
        } else {
            shareUtil.shareToQQUrl(
                    activity,
                    mShareModel.shareTitle, mShareModel.shareDesc, mShareModel.shareImage, mShareModel.shareUrl);
        }
    }

    @Override
    public void onWeiboClicked() {
        // Both branches pass shareBmp, which is null until a model's image has loaded, so the
        // fallback share always sends it as null.
        if (mShareModel == null) {
            shareUtil.shareToWeibo(activity, "", mTitle, shareBmp, url);
        } else {
            shareUtil.shareToWeibo(activity, mShareModel.shareTitle, mShareModel.shareDesc, shareBmp, mShareModel.shareUrl);

        }
    }

}
