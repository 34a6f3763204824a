/*
 * Shows a web page about following the WeChat account in a pull-to-refresh WebView, and binds the
 * user's WeChat identity to their account once WeChat authorization returns. A broadcast delivers
 * the authorization code. getWxToken exchanges that code at WeChat's OAuth endpoint and sends the
 * result to account/bindLoginOptions, and then checkAccountWechatConfig fetches and caches
 * account/weixinConf and reloads the page. When the activity is opened with isNeedCallBack, every
 * status update also posts the cached WeChat status over EventBus. The broadcast receiver and the
 * EventBus subscription are registered in onCreate and released in onDestroy, so they last exactly
 * as long as the activity.
 */
package com.valnorix.higo.ui.setting;

import com.valnorix.higo.utils.GsonUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.account.AccountBindLoginOptionsModel;
import com.valnorix.higo.ui.account.AccountWeixinConfModel;
import com.valnorix.higo.ui.account.ActivityAccountNewUserAward;
import com.valnorix.higo.ui.account.FollowStatusChangeEvent;
import com.valnorix.higo.ui.account.WeChatLoginModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.webview.HIGOWebChromeClient;
import com.valnorix.higo.ui.webview.HIGOWebViewClient;
import com.valnorix.higo.ui.webview.WebViewSettingUtil;
import com.valnorix.higo.utils.EventBusType;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.WechatPrivilegeEventInfo;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.shimao.mybuglylib.core.AspectHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注微信公众号的页面
 */
public class ActivityFollowWeChatTutorial extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageView close;
    private ProgressBar progressBar;
    private RefreshView refreshView;
    private WebView webView;
    private HIGOWebViewClient webViewClient;
    private HIGOWebChromeClient webChromeClient;

    private Account account;
    /**
     * Whether the last successful bind response carried a new-user coupon page. The value is
     * mirrored into CommonPreference.
     */
    private boolean isHasCoupon = false;
    private WeChatAuthorizeBroadCast mWeChatAuthorizeBroadCast;
    private String url = "https://m.shop.example/user/authority/";
    /**
     * Set when the WebView reports a load failure. While it is true, the WebView stays hidden and
     * a touch on the refresh view triggers a reload; webViewReload clears it.
     */
    private boolean isLoadedDataFailed = false;
    /**
     * Read from the isNeedCallBack extra; it defaults to false when the activity is started
     * through the one-argument open.
     */
    private boolean mIsNeedCallBack;

    /**
     * Receives the WeChat authorization code under the extra weixinlogin. It closes the loading
     * dialog opened by loginWeChat and starts the token exchange with that code.
     */
    class WeChatAuthorizeBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissDialog();
            String code = intent.getStringExtra("weixinlogin");
            getWxToken(code);
        }
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, ActivityFollowWeChatTutorial.class);
        context.startActivity(intent);
    }

    public static void open(Context context, boolean isNeedCallBack) {
        Intent intent = new Intent(context, ActivityFollowWeChatTutorial.class);
        intent.putExtra("isNeedCallBack", isNeedCallBack);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_wechat_tutorial);
        account = HiGo.getInstance().getAccount();
        registerBroastCast();
        mIsNeedCallBack = getIntent().getBooleanExtra("isNeedCallBack", false);
        // The subscription is dropped again in onDestroy. While registered, onUpdateFollowStatus
        // receives FollowStatusChangeEvent on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void getViews() {
        close = (ImageView) findViewById(R.id.close);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        refreshView = (RefreshView) findViewById(R.id.refresh_view);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initViews() {
        webViewClient = new HIGOWebViewClient(this);
        // On a load failure the WebView is hidden and the flag is set, so the progress listener
        // will not show the WebView again when progress reaches 100.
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
                // At 100% the bar hides and the WebView becomes visible again unless the load
                // failed. The pull-to-refresh state ends in either case, so a failed load still
                // stops the spinner.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {//进度完毕
                    progressBar.setVisibility(View.GONE);
                    if (webView != null && webView.getVisibility() == View.GONE && !isLoadedDataFailed) {
                        webView.setVisibility(View.VISIBLE);
                    }
                    refreshView.onRefreshComplete();
                }
            }

            @Override
            public void onReceivedTitle(String title) {

            }
        });
        // The clients are attached before loadUrl, so the first load already reports its progress
        // and any failure to the listeners above.
        WebViewSettingUtil.Builder builder = new WebViewSettingUtil.Builder();
        builder.setWebView(webView).setWebChromeClient(webChromeClient).setWebViewClient(webViewClient);
        WebViewSettingUtil.initWebViewSetting(builder);
        webView.loadUrl(url);
        //webView刷新控件
        refreshView.setSlidablyView(webView);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webViewReload();
            }
        });
        // With this touch listener, a tap after a failed load reloads the page; see onTouch.
        refreshView.setOnTouchListener(this);
    }

    @Override
    protected void setListeners() {
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to AspectHelper with the static join point before closing.
        AspectHelper.aspectOf().onClick(Factory.makeJP(onClickJoinPoint, this, this, v));
        switch (v.getId()) {
            case R.id.close:
                this.finish();
                break;
        }
    }


    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static onClick join point once, when the class loads; onClick passes it to
     * AspectHelper with each click.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ActivityFollowWeChatTutorial.java", ActivityFollowWeChatTutorial.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.setting.ActivityFollowWeChatTutorial", "android.view.View", "v", "", "void"), 217);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterBroastCast();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The failure flag is cleared before reloading, so a successful reload lets the progress
     * listener show the WebView again. The progress bar is made visible again because the listener
     * hid it at 100%.
     */
    private void webViewReload() {
        if (webView != null) {
            isLoadedDataFailed = false;
            webView.reload();
        }
        if (progressBar != null && progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 服务器数据加载失败时，点击界面重新加载数据
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The down event is consumed only in the failed state; otherwise this returns false and
        // the refresh view handles the touch as usual. For example, after a failed load a tap
        // reloads the page instead of starting a pull.
        boolean isConsume = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN && isLoadedDataFailed) {
            isConsume = true;
            webViewReload();
        }
        return isConsume;
    }

    /**
     * Shows the loading dialog, then asks the WeChat SDK for snsapi_userinfo authorization. The
     * receiver dismisses the dialog when the code arrives.
     */
    public void loginWeChat() {
        showDialog();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        IWXAPI iwxapi = HiGo.getInstance().getWxApi();
        if (iwxapi != null) {
            HiGo.getInstance().getWxApi().sendReq(req);
        }
    }

    /**
     * 微信绑定 access_token
     */
    private void getWxToken(String code) {
        // Exchanges the code at WeChat's OAuth access_token endpoint using
        // grant_type=authorization_code. The reply supplies unionid, openid and both tokens, which
        // are forwarded with the account token to account/bindLoginOptions. If the exchange fails,
        // only the dialog is dismissed.
        showDialog();
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + HiGo.getInstance().APP_ID + "&secret=" + HiGo.getInstance().App_secret + "&code=" + code + "&grant_type=authorization_code";
        APIWrapper.postSpecial(this, url, new RequestListener<WeChatLoginModel>() {

            @Override
            public void onException(RequestException ex) {
                dismissDialog();
            }

            @Override
            public void onComplete(WeChatLoginModel model) {
                dismissDialog();
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("access_token", account.token));
                nameValuePairs.add(new BasicNameValuePair("type", "wechat"));
                nameValuePairs.add(new BasicNameValuePair("unionid", model.unionid));
                nameValuePairs.add(new BasicNameValuePair("open_id", model.openid));
                nameValuePairs.add(new BasicNameValuePair("wx_access_token", model.access_token));
                nameValuePairs.add(new BasicNameValuePair("refresh_token", model.refresh_token));
                APIWrapper.get(ActivityFollowWeChatTutorial.this, nameValuePairs, "account/bindLoginOptions", new RequestListener<String>() {
                    @Override
                    public void onException(RequestException ex) {

                    }

                    @Override
                    public void onComplete(String response) {
                        // A parsed code of 0 means the WeChat identity is now bound; any other
                        // code shows the server message. An unparseable reply or a network failure
                        // does nothing.
                        AccountBindLoginOptionsModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, AccountBindLoginOptionsModel.class);
                        if (model != null) {
                            if (model.code == 0) {
                                // Refreshes the cached WeChat configuration in a separate request;
                                // the page reload and the callback happen when that request
                                // completes, not here.
                                checkAccountWechatConfig( ActivityFollowWeChatTutorial.this);
                                // The coupon flag follows whether data.new_user_coupon_page is
                                // present. It is stored and then read back, and the award screen
                                // opens only when it is true.
                                if (model.data.new_user_coupon_page != null) {
                                    isHasCoupon = true;
                                } else {
                                    isHasCoupon = false;
                                }
                                CommonPreference.setNewUserCouponStatus(isHasCoupon);
                                CommonPreference.saveAccountCompletionConfResponse(response);  //保存有没有新手优惠卡券领取
                                if (CommonPreference.getNewUserCouponStatus()) {
                                    ActivityAccountNewUserAward.open(ActivityFollowWeChatTutorial.this);
                                }
                            } else {
                                ValnorixToast.makeShortText(model.message);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches account/weixinConf with the current account's token. Only a reply with code 0 and
     * data is cached, and only then is the page reloaded and, if requested, the callback posted,
     * so jsCallBack reads the value just saved.
     */
    private void checkAccountWechatConfig(Context context) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        APIWrapper.get(null, nameValuePairs, "account/weixinConf", new RequestListener<String>() {

            @Override
            public void onException(RequestException ex) {

            }

            @Override
            public void onComplete(String result) {
                AccountWeixinConfModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, AccountWeixinConfModel.class);
                if (model != null && model.code == 0 && model.data != null) {
                    CommonPreference.saveAccountWeixinConfResponse(result);
                    webViewReload();
                    if (mIsNeedCallBack) {
                        jsCallBack();
                    }
                }
            }
        });
    }

    private void registerBroastCast() {
        // 实例化广播
        mWeChatAuthorizeBroadCast = new WeChatAuthorizeBroadCast();
        // 实例化过滤器
        IntentFilter intentFilter = new IntentFilter("com.valnorix.higo.action.ACTION_LOGIN_WX_SUCCEED");
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mWeChatAuthorizeBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mWeChatAuthorizeBroadCast, intentFilter);
        }
    }

    private void unRegisterBroastCast() {
        // Paired with registerBroastCast in onCreate; it runs from onDestroy, so the receiver is
        // always registered when this is called.
        unregisterReceiver(mWeChatAuthorizeBroadCast);
    }

    private void jsCallBack() {
        // The status is rebuilt from the cached weixinConf response rather than from a live
        // request. A missing or unparseable cache posts nothing.
        AccountWeixinConfModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), CommonPreference.getAccountWeixinConfResponse(), AccountWeixinConfModel.class);
        if (model != null && model.data != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "wechat_privilege");
            // The status values are stringified, for example an int status 1 becomes "1". They
            // travel in a Bundle tagged wechat_privilege inside a WEB_JS_CALLBACK event.
            bundle.putString("weixin_connect_status", model.data.weixin_connect_status + "");
            bundle.putString("fw_follow_status", model.data.fw_follow_status + "");
            WechatPrivilegeEventInfo eventInfo = new WechatPrivilegeEventInfo(EventBusType.WEB_JS_CALLBACK, bundle);
            EventBus.getDefault().post(eventInfo);
        }
    }

    /**
     * Only STATUS_CHANGE_EVENT is handled. It reloads the page and, if the callback was requested,
     * posts the cached status without refetching weixinConf, so the values sent are the ones last
     * saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFollowStatus(FollowStatusChangeEvent followStatusChangeEvent) {
        if (followStatusChangeEvent != null && followStatusChangeEvent.event == FollowStatusChangeEvent.Event.STATUS_CHANGE_EVENT) {
            webViewReload();
            if (mIsNeedCallBack) {
                jsCallBack();
            }
        }
    }

}
