/*
 * Hosts a web page in a `WebView` with pull-to-refresh and connects the page's JavaScript requests
 * to native SKU selection, cart, login and share handling. `onCreateView` inflates the views and
 * wires refresh. `onActivityCreated` then builds the web clients and the JS interface, picks the
 * URL, applies the settings and calls `setData` to load it. A JS request to select a SKU runs
 * `getGoodInfo`, which fetches the product detail and passes it to `onClickAddCart`. That method
 * either opens the SKU alert overlay or adds the first SKU directly, depending on `goods_origin`.
 * Results go back to the page through `addShoppingcartJsResult`, and `onActivityResult` returns
 * login and photo-upload results to the page.
 */
package com.valnorix.higo.ui.home.higo_society;

import com.valnorix.higo.utils.GsonUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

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
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.cart.GoodDetailModel;
import com.valnorix.higo.ui.cart.new_cart.CartUtil;
import com.valnorix.higo.ui.home.ViewSkuSelectAlert;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.webview.HIGOJavaScriptInterface;
import com.valnorix.higo.ui.webview.HIGOWebChromeClient;
import com.valnorix.higo.ui.webview.HIGOWebViewClient;
import com.valnorix.higo.ui.webview.WebViewSettingUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.PhotoWaterMarkForH5;
import com.valnorix.higo.utils.web.WebHelper;
import com.valnorix.higo.utils.zxing.client.android.PhotoWaterMarkForH5Listener;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.valnorix.higo.widget.refreshlistview.RefreshView2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
@SuppressLint({"NewApi", "JavascriptInterface"})
public class HIGOSocietyFragment extends BaseFragment implements View.OnTouchListener {
    public static final String kFragmentSociety = "fragment_society";
    private View view;
    private WebView webView;
    private ProgressBar progressBar;


    // 包含网页信息：标题 进度
    private HIGOWebChromeClient webChromeClient;
    // URL 控制网页行为：如 在当前WebView跳转新页面
    private HIGOWebViewClient webViewClient;
    // 与js交互接口
    private HIGOJavaScriptInterface javaScriptInterface;

    private BaseActivity activity;
    private ViewSkuSelectAlert alert;

    private String url;
    // Set by the load-failure listener and cleared by `setData`; together with `isFirstLoad` it
    // limits page loads to the first call and to retries after a failure.
    private boolean isLoadFailed = false;
    private boolean isFirstLoad = true;
    private RefreshView2 refreshView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_higo_society, container, false);
        refreshView = (RefreshView2) view.findViewById(R.id.layout_webView);
        webView = (WebView) view.findViewById(R.id.webView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Pull-to-refresh reloads the current page; the refresh indicator is ended from
        // `onProgressChanged` once progress reaches 100.
        refreshView.setSlidablyView(webView);
        refreshView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a `BaseActivity`. The views from `onCreateView` exist by now, so
        // `webView` can be handed to the interface and the clients.
        activity = (BaseActivity) getActivity();
        javaScriptInterface = new HIGOJavaScriptInterface(activity, webView);
        webViewClient = new HIGOWebViewClient(activity);
        webViewClient.register(new HIGOWebViewClient.OnWebLoadFailedListener() {
            @Override
            public void onLoadFailed() {
                webView.setVisibility(View.GONE);
                isLoadFailed = true;
            }
        });
        webChromeClient = new HIGOWebChromeClient();
        webChromeClient.register(new HIGOWebChromeClient.WebViewLoadProgressListener() {
            @Override
            public void onReceivedTitle(String title) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    refreshView.onRefreshComplete();
                }
            }
        });
        javaScriptInterface.register(new HIGOJavaScriptInterface.WebJSInterfaceListener() {
            @Override
            public void selectSku(String goodsId) {
                getGoodInfo(goodsId);
            }

            @Override
            public void showLogin() {
                Intent intent = new Intent(getActivity(), ActivityLogin.class);
                // Request code 1002 is handled in `onActivityResult`, which reports the login back
                // through `backCommom`.
                startActivityForResult(intent, 1002);
            }

            @Override
            public void getoken() {
                Intent intent = new Intent(getActivity(), ActivityLogin.class);
                // This request code routes the login result to `updateAccount` in
                // `onActivityResult`.
                startActivityForResult(intent, HIGOJavaScriptInterface.kRequestCode_Login_Token);
            }

            @Override
            public ShareInfoModel getShare() {
                return HiGo.getInstance().share;
            }
        });

        WebViewSettingUtil.Builder builder = new WebViewSettingUtil.Builder();
        builder.setWebView(webView)
                .setJavaScriptInterface(javaScriptInterface)
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient);

        // The URL held in memory on `HiGo` takes precedence over the stored preference. If both
        // are empty, `url` stays null and `setData` loads nothing.
        if (!TextUtils.isEmpty(HiGo.getInstance().higoSocietyURL)) {
            url = HiGo.getInstance().higoSocietyURL;
        } else {
            String preferenceUrl = CommonPreference.getHIGOSocietyUrl();
            if (!TextUtils.isEmpty(preferenceUrl)) {
                url = preferenceUrl;
            }
        }
        // Settings and clients are applied before `setData` so that the first page load already
        // has the JS interface and the clients in place.
        WebViewSettingUtil.initWebViewSetting(builder);
        setData();
    }

    /**
     * 是否允许下拉刷新
     */
    public void changeRefreshStatus(boolean canRefresh) {
        if (refreshView != null) {
            refreshView.setCanRefresh(canRefresh);
        }
    }

    // Can be called repeatedly. It loads the URL only on the first call that has both a `WebView`
    // and a URL, or after a recorded load failure; otherwise it does nothing, so repeated calls do
    // not reload the page.
    public void setData() {
        if (webView != null && !TextUtils.isEmpty(url)) {
            if (isFirstLoad) {
                isFirstLoad = false;
                webView.loadUrl(url);
            } else if (isLoadFailed) {
                isLoadFailed = false;
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            }
        }
    }

    public void showAlert(GoodsItemInfoModel itemDetailModel, final String type) {
        // With no SKUs the user only sees a toast; nothing is reported back to the page on this
        // path.
        if (itemDetailModel.goods_sku.size() == 0) {
            ValnorixToast.makeShortText(getResources().getString(R.string.sku_empty));

        } else {
            // The alert is created once, added full-screen over `rootView` and then reused; it
            // starts hidden so that the check below can show it and fill it with data.
            if (alert == null) {
                alert = new ViewSkuSelectAlert(activity, new ViewSkuSelectAlert.OnAddToCartListener() {

                    @Override
                    public void onAddTocart(boolean success) {
                        alert.setVisibility(View.GONE);
                        if (success && listener != null) {
                            listener.onUpdateListener();
                        }
                        addShoppingcartJsResult(type, success);
                    }
                });
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                FrameLayout rootView = (FrameLayout) view.findViewById(R.id.rootView);
                rootView.addView(alert, layoutParams);
                // Lets `onTouch` consume touches on the overlay while it is visible, so they do
                // not fall through to the page underneath.
                alert.setOnTouchListener(this);
                alert.setVisibility(View.GONE);
            }

            // While the alert is already open, another request neither replaces its data nor
            // reopens it.
            if (alert.getVisibility() != View.VISIBLE) {
                alert.setVisibility(View.VISIBLE);
                alert.setData(itemDetailModel);
            }
        }
    }

    private void onClickAddCart(GoodsItemInfoModel itemDetailModel, final String type) {
        // `goods_repertory` must parse as an integer, otherwise `Integer.valueOf` throws. For
        // example, status "1" with repertory "5" continues, while repertory "0" or any other
        // status gives a toast and a failure result.
        if ("1".equals(itemDetailModel.goods_status) && Integer.valueOf(itemDetailModel.goods_repertory) > 0) {
            // Origin 1 opens the SKU picker and origin 2 adds directly. Any other origin does
            // nothing and sends no result to the page.
            if (itemDetailModel.goods_origin == 1) {
                showAlert(itemDetailModel, type);
            } else if (itemDetailModel.goods_origin == 2) {
                if (itemDetailModel.goods_sku.size() == 0) {
                    ValnorixToast.makeShortText(getResources().getString(R.string.sku_empty));
                    addShoppingcartJsResult(type, false);
                    return;
                }
                // Without asking the user, the first SKU is chosen with quantity 1 and linked back
                // to its product model before being added.
                GoodsItemSkuModel mSelectedSku = itemDetailModel.goods_sku.get(0);
                mSelectedSku.setSelectcount(1);
                mSelectedSku.setItemModel(itemDetailModel);

                CartUtil.getInstance().addGoodToCart(activity, mSelectedSku, new CartUtil.OnAddGoodToCartListener() {

                    @Override
                    public void onAddGoodToCartResult(CartUtil.AddToCartResult addToCartResult) {
                        // On success, any open alert is hidden and the cart refresh is scheduled
                        // before the page is told that the add succeeded.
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

    // 弹窗消失，刷新购物车
    private HIGOSocietyUpdateCartListener listener;

    public interface HIGOSocietyUpdateCartListener {
        void onUpdateListener();
    }

    public void regisiter(HIGOSocietyUpdateCartListener listener) {
        this.listener = listener;
    }

    private void alertDismiss() {
        // `onFinish` fires about 250 ms after `start`; `onTick` is left empty, so the only effect
        // is the delayed call to the cart listener.
        CountDownTimer timer = new CountDownTimer(250, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onUpdateListener();
                }
            }
        };
        timer.start();
    }

    private void getGoodInfo(String goods_id) {
        // An empty type is passed for requests from `selectSku`, and it reaches
        // `addShoppingcartJsResult` unchanged.
        getGoodInfo(goods_id, "");
    }

    public void getGoodInfo(String goods_id, final String type) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("goods_id", goods_id));
        // The access token is added only for a logged-in user; anonymous requests send just the
        // goods id.
        if (!HiGo.getInstance().needToLogin()) {
            params.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        }

        APIWrapper.post(activity, params, "v7/goods/get_detail", new RequestListener<String>() {

            @Override
            public void onException(RequestException exception) {
                ValnorixToast.showErrorMessage(exception, "获取单品详情失败");
                addShoppingcartJsResult(type, false);
            }

            @Override
            public void onComplete(String result) {
                GoodDetailModel goodModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), 
                        result, GoodDetailModel.class);
                // A response that does not parse yields null, and then neither a toast nor a page
                // result is produced.
                if (goodModel != null) {
                    if (goodModel.code == 0 && goodModel.data != null) {
                        onClickAddCart(goodModel.data, type);
                    } else {
                        ValnorixToast.makeShortText(goodModel.message);
                        addShoppingcartJsResult(type, false);
                    }
                }

            }
        });
    }

    // The outcome is encoded in the "result" extra and handed, together with the page callback
    // type, to `WebHelper.javaScriptFilter`, which delivers it to the `WebView`.
    private void addShoppingcartJsResult(String type, boolean success) {
        Intent updateResultintent = new Intent();
        if (success) {
            updateResultintent.putExtra("result", "seccess");
        } else {
            updateResultintent.putExtra("result", "fail");
        }
        WebHelper.javaScriptFilter(getActivity(), webView, type, updateResultintent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true while the overlay is visible consumes the touch event; otherwise the
        // touch continues to normal handling.
        if (alert != null && alert.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is first passed to the `getTecent` handler and then to the photo
        // helper, before the login codes below are checked.
        HiGo.getInstance().getTecent().onActivityResult(requestCode, resultCode, data);
        // 图片上传回调
        PhotoWaterMarkForH5.getInstance().setActivityResultAndListener(requestCode, resultCode, data, new PhotoWaterMarkForH5Listener() {
            @Override
            public void setImageModel(ImageInfoModel imageInfoModel) {
                final String json = HiGo.getInstance().getGson().toJson(imageInfoModel);
                // The JSON is handed to the page by posting to the `WebView`'s queue, where it is
                // passed as a single-quoted string argument to `onUploadComplete`.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:window.higo.onUploadComplete ('" + json + "')");
                    }
                });
            }
        });

        switch (requestCode) {
            case HIGOJavaScriptInterface.kRequestCode_Login_Token:
                // Only a successful login refreshes the account in the JS interface; a cancelled
                // login is ignored.
                if (resultCode == Activity.RESULT_OK) {// 登录
                    if (javaScriptInterface != null) {
                        javaScriptInterface.updateAccount();
                    }
                }
                break;
            case 1002:
                if (resultCode == Activity.RESULT_OK) {// 登录
                    // The string "1" is what `backCommom` receives to report the login from a
                    // `showLogin` request.
                    String userinfo = "1";
                    if (javaScriptInterface != null) {
                        javaScriptInterface.backCommom(userinfo, null);
                    }
                }
                break;
        }

    }

}
