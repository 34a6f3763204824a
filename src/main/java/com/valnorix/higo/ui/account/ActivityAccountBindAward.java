/*
 * Shows a reward page that asks a signed-in user to complete their account by binding a mobile
 * number or WeChat. The page texts, images and binding type come from the server when the views
 * are set up. The receive button either starts phone binding for a result or starts WeChat
 * authorization. The WeChat code comes back through a registered broadcast, is exchanged for
 * tokens, and is sent to the server, which may reply that the WeChat account belongs to another
 * account and offer a merge. A successful phone bind, direct WeChat bind or merge finishes the
 * page, while close and skip go through confirmation dialogs.
 */
package com.valnorix.higo.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.im.MyJoinGroupsUtil;
import com.valnorix.higo.background.im.TableMessageCountNew;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.ui.cart.shopcart.util.DialogUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.squareup.picasso.ImageWrapper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * getViews, initViews and setListeners are BaseActivity overrides. Until the page-info request
 * succeeds, completionOptionsType stays null and the receive button does nothing, because neither
 * equals check matches.
 */
public class ActivityAccountBindAward extends BaseActivity implements View.OnClickListener{

    /**
     * Possible values of completionOptionsType. The receive button compares against them with
     * equals, so any other value makes it a no-op.
     */
    public static final String TYPE_BIND_MOBILE = "type_bind_mobile";
    public static final String TYPE_BIND_WECHAT = "type_bind_wechat";
    /**
     * Request code for the merge loading screen. onActivityResult treats RESULT_OK for it the same
     * as a successful phone bind.
     */
    public static final int REQUEST_ACCOUNT_MERGE_LOADING = 90;
    private ImageView close;
    private TextView tvTitle;
    private TextView skipBtn;
    private ImageView ivBg;
    private ImageView ivCoupon;
    private TextView receiveBtn;
    private WeChatLoginModel mModel;
    private WeChatAuthorizeBroadCast mWeChatAuthorizeBroadCast;
    /**
     * Dialog texts for the close-after-login and skip paths. They keep these empty defaults if the
     * page-info request fails.
     */
    private String mBackTips = "";
    private String mSkipTips = "";
    private String completionOptionsType;// 绑定手机 bind mobile | 绑定微信 bind wechat
    /**
     * Kept in a field so that a successful WeChat bind response can dismiss it before finishing.
     */
    private HGWXBindView wxBindDialog; // 微信绑定引导弹窗
    /**
     * Read from the isFromLogin extra. It decides whether close offers logout or simply finishes.
     */
    private boolean mIsFromLogin;
    /**
     * Account taken in onCreate. Its token goes into the WeChat bind request, and logout clears
     * it.
     */
    private Account account;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind_award);
        account = HiGo.getInstance().getAccount();
        // Registered here and unregistered in onDestroy, so the receiver can still deliver the
        // WeChat code while the authorization screen is on top.
        registerBroastCast();
    }

    /**
     * Opens without the isFromLogin extra, so initViews reads false and close just finishes.
     */
    public static void open(Context context){
        Intent intent = new Intent(context , ActivityAccountBindAward.class);
        context.startActivity(intent);
    }

    /**
     * Used after login: the flag makes initViews post LoginSuccessEvent and makes close offer
     * logout instead of finishing.
     */
    public static void open(Context context , boolean isFromLogin){
        Intent intent = new Intent(context , ActivityAccountBindAward.class);
        intent.putExtra("isFromLogin", isFromLogin);
        context.startActivity(intent);
    }

    @Override
    protected void getViews() {
        close = (ImageView) findViewById(R.id.close);
        tvTitle = (TextView) findViewById(R.id.title);
        skipBtn = (TextView) findViewById(R.id.skip_btn);
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        ivCoupon = (ImageView) findViewById(R.id.iv_coupon);
        receiveBtn = (TextView) findViewById(R.id.receive_btn);
    }

    @Override
    protected void initViews() {

        mIsFromLogin = getIntent().getBooleanExtra("isFromLogin" , false);
        // The login success event is posted from this page, not by the caller, whenever the page
        // is opened with the login flag.
        if (mIsFromLogin) {
            EventBus.getDefault().post(new LoginSuccessEvent(LoginSuccessEvent.Event
                    .LOGIN_SUCCESS_EVENT));
        }

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount()
                .token));
        // Page info depends on the current user, so the request carries their token.
        APIWrapper.get(this, nameValuePairs, "account/completionPageInfo", new RequestListener<AccountCompletionPageInfoModel>() {
            // Failures are ignored, so the layout's default texts and images stay and
            // completionOptionsType stays null.
            @Override
            public void onException(RequestException ex) {

            }

            @Override
            public void onComplete(AccountCompletionPageInfoModel mode) {
                // Only a non-null response with code 0 and data updates the page. A response
                // without that only shows its message, if it has one.
                if (mode != null) {
                    if (mode.code == 0 && mode.data != null) {

                        if (mode.data.page_info != null) {
                            // Each field is applied only when non-empty, so a missing field leaves
                            // the layout default in place.
                            if (!TextUtils.isEmpty(mode.data.page_info.background_image)) {
                                ImageWrapper.with(ActivityAccountBindAward.this).load(mode.data.page_info.background_image).into(ivBg);
                            }
                            if (!TextUtils.isEmpty(mode.data.page_info.coupon_image)) {
                                ImageWrapper.with(ActivityAccountBindAward.this).load(mode.data.page_info.coupon_image).into(ivCoupon);
                            }
                            if (!TextUtils.isEmpty(mode.data.page_info.title)) {
                                tvTitle.setText("" + mode
                                        .data.page_info.title);
                            }
                            if (!TextUtils.isEmpty(mode.data.page_info.button_title)) {
                                receiveBtn.setText("" + mode.data
                                        .page_info.button_title);
                            }
                            // Copied as given, replacing the empty defaults; these feed the close
                            // and skip dialogs.
                            mBackTips = mode.data.page_info.back_tips;
                            mSkipTips = mode.data.page_info.skip_tips;

                            // The bind tip title and subtitle are stored in CommonPreference under
                            // bind_tips_title and bind_tips_sub_title; this class only writes
                            // them.
                            if(mode.data.page_info.bind_tips != null){
                                CommonPreference.setStringValue("bind_tips_title",mode.data.page_info.bind_tips.title);
                                CommonPreference.setStringValue("bind_tips_sub_title",mode.data.page_info.bind_tips.subTitle);

                            }
                        }

                        // skip_status 1 swaps the close icon for a skip button. Any other value,
                        // including 0, shows only close.
                        if (mode.data.skip_status == 1) {
                            skipBtn.setVisibility(View.VISIBLE);
                            close.setVisibility(View.GONE);
                        } else {
                            skipBtn.setVisibility(View.GONE);
                            close.setVisibility(View.VISIBLE);
                        }

                        // completion_option 1 and any unknown value such as 0 or 3 select mobile
                        // binding; only 2 selects WeChat.
                        if (mode.data.completion_option == 1) {
                            completionOptionsType = TYPE_BIND_MOBILE;
                        } else if (mode.data.completion_option == 2) {
                            completionOptionsType = TYPE_BIND_WECHAT;
                        } else {
                            completionOptionsType = TYPE_BIND_MOBILE;
                        }
                    } else {
                        // mode is already known non-null here, and an empty message shows nothing.
                        if (mode != null && !TextUtils.isEmpty(mode.message)) {
                            ValnorixToast.makeShortText(mode.message);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void setListeners() {
        close.setOnClickListener(this);
        skipBtn.setOnClickListener(this);
        receiveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Guards against rapid taps; when check returns false the click is dropped.
        if(FastClickUtils.check())
        {
            switch(v.getId())
            {
                case R.id.close:
                    // After login, close does not leave directly. The dialog's cancel callback
                    // logs out, and the sure callback does nothing, so the user stays on this
                    // page.
                    if (mIsFromLogin) {

                        DialogUtil.showCustomDialog(this, "" + mBackTips, "退出登录", false, "立即绑定", true, new DialogUtil.CustomDialogClickListener() {
                            @Override
                            public void onSureClicked() {
                            }

                            @Override
                            public void onCancelClicked() {
                                logout();
                            }
                        });
                    } else {
                        // Opened without the login flag, close just finishes.
                        finish();
                    }

                    break;

                case R.id.skip_btn:

                    // Skip asks with mSkipTips. The page finishes from the cancel callback, and
                    // the sure callback is empty.
                    DialogUtil.showCustomDialog(this, "" + mSkipTips, "确定", false, "取消", true, new DialogUtil.CustomDialogClickListener() {
                        @Override
                        public void onSureClicked() {
                        }

                        @Override
                        public void onCancelClicked() {
                            finish();
                        }
                    });
                    break;

                case R.id.receive_btn:
                    if (TYPE_BIND_MOBILE.equals(completionOptionsType)) { // 绑定手机

                        // Starts phone binding for a result under
                        // ActivityRouteBind.Request_Phone_Bind, passing mModel as it stands.
                        // RESULT_OK comes back in onActivityResult and finishes this page.
                        ActivityPhoneBind.openOnResult(this, ActivityRouteBind.Request_Phone_Bind, mModel);
                    } else if (TYPE_BIND_WECHAT.equals(completionOptionsType)) { // 绑定微信

                        // The guide dialog's sure click starts WeChat authorization. The dialog is
                        // stored so that a successful bind in getWxToken can dismiss it.
                        wxBindDialog = new HGWXBindView(this, new HGWXBindView.DialogClickListener() {
                            @Override
                            public void sureClick() {
                                loginWeChat();
                            }
                        });
                        wxBindDialog.show(); // show the dialog to the front
                    }
                    break;
            }
        }
    }

    /**
     * Empty body without a super call, so the back key does nothing. The page is left only through
     * close, skip, logout or a completed bind or merge.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroastCast in onCreate.
        unRegisterBroastCast();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes finish the page on RESULT_OK; any other result leaves it open.
        if (requestCode == ActivityRouteBind.Request_Phone_Bind) {
            if (resultCode == RESULT_OK) {
                optionOK();
            }
        } else if (requestCode == REQUEST_ACCOUNT_MERGE_LOADING) {

            if (resultCode == RESULT_OK) {
                optionOK();
            }
        }
    }

    /**
     * Single exit for a completed phone bind or account merge.
     */
    private void optionOK() {
        finish();
    }

    /**
     * Logs out on the server with no parameters, then clears local state in both callbacks, so the
     * user is logged out locally even when the request fails.
     */
    private void logout() {
        List<NameValuePair> nameValues = new ArrayList<>();
        APIWrapper.post(this, nameValues, ServerConfig.URL_Account_Logout, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                // The failure path calls HiGoIM onLogout. It skips updateDevicedIdAndCookies and
                // HiGo onLogout, which only the success path runs.
                HiGoIM.getInstance().onLogout();
                ActivityAccountBindAward.this.dismissDialog();
                TableMessageCountNew.deleteAllFriend();
                HiGo.getInstance().getCartCount();
                MyJoinGroupsUtil.getInstance().clear();
                ActivityAccountBindAward.this.account.clear();
                ActivityAccountBindAward.this.finish();
            }

            @Override
            public void onComplete(String s) {

                ActivityAccountBindAward.this.dismissDialog();
                TableMessageCountNew.deleteAllFriend();
                MyJoinGroupsUtil.getInstance().clear();
                ActivityAccountBindAward.this.account.clear();
                // The success path refreshes the device id and cookies before finishing. HiGo
                // onLogout runs last, after finish.
                HiGo.getInstance().updateDevicedIdAndCookies();
                HiGo.getInstance().getCartCount();
                ActivityAccountBindAward.this.finish();
                HiGo.getInstance().onLogout();
            }
        });
    }

    /**
     * Sends an authorization request to the WeChat app. The code arrives later as a broadcast to
     * WeChatAuthorizeBroadCast, which dismisses the loading dialog shown here.
     */
    private void loginWeChat() {
        showDialog();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        IWXAPI iwxapi = HiGo.getInstance().getWxApi();
        // Nothing is sent when HiGo has no WeChat API instance.
        if (iwxapi != null) {
            HiGo.getInstance().getWxApi().sendReq(req);
        }
    }

    // 获取微信token
    private void getWxToken(String code) {
        // Exchanges the authorization code for WeChat tokens, then sends them to
        // account/bindLoginOptions together with the user's token and type wechat.
        showDialog();
        // WeChat's OAuth token endpoint takes appid, secret, code and grant_type in the query
        // string, so postSpecial gets the full URL and no name-value pairs.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + HiGo.getInstance().APP_ID + "&secret=" + HiGo.getInstance()
                .App_secret + "&code=" + code + "&grant_type=authorization_code";
        APIWrapper.postSpecial(this, url, new RequestListener<WeChatLoginModel>() {
            @Override
            public void onException(RequestException ex) {

                ActivityAccountBindAward.this.dismissDialog();
            }

            @Override
            public void onComplete(WeChatLoginModel model) {


                // The loading dialog closes before the bind request is sent, so that request runs
                // without one.
                ActivityAccountBindAward.this.dismissDialog();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("access_token", ActivityAccountBindAward
                        .this.account.token));
                nameValuePairs.add(new BasicNameValuePair("type", "wechat"));
                // The unionid, openid, access_token and refresh_token from WeChat's reply are
                // forwarded as unionid, open_id, wx_access_token and refresh_token.
                nameValuePairs.add(new BasicNameValuePair("unionid", model.unionid));
                nameValuePairs.add(new BasicNameValuePair("open_id", model.openid));
                nameValuePairs.add(new BasicNameValuePair("wx_access_token", model.access_token));
                nameValuePairs.add(new BasicNameValuePair("refresh_token", model.refresh_token));

                APIWrapper.get(ActivityAccountBindAward.this, nameValuePairs, "account/bindLoginOptions",
                        new RequestListener<AccountBindLoginOptionsModel>() {
                    @Override
                    public void onException(RequestException ex) {

                    }

                    @Override
                    public void onComplete(AccountBindLoginOptionsModel mode) {

                        if (mode != null) {
                            if (mode.code == 0 && mode.data != null) {

                                // A nonzero error_code means the bind did not happen. merge_flag 1
                                // with a message offers a merge; any other case shows a tip only
                                // if there is a message.
                                if (mode.data.error_code != 0) {

                                    if (mode.data.merge_flag == 1 && !TextUtils.isEmpty(mode.data
                                            .message)) { // 提示是否合并

                                        DialogUtil.showCustomDialog(ActivityAccountBindAward.this,
                                                "" + mode.data
                                                        .message, "不合并", false, "合并", true,
                                                new DialogUtil.CustomDialogClickListener() {
                                                    @Override
                                                    public void onSureClicked() {
                                                        // Runs from the sure callback. The merge starts only
                                                        // when the server named the other account, and
                                                        // cancel does nothing.
                                                        if (!TextUtils.isEmpty(mode.data.merge_account_id)) {

                                                            triggerAccountMerge(mode.data.merge_account_id);
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelClicked() {
                                                    }
                                                });

                                    } else { // 提示不能合并

                                        if(!TextUtils.isEmpty(mode.data.message)){

                                            // The title 提交失败 means submit failed, and the confirm
                                            // callback does nothing.
                                            DialogUtil.showCustomTipDialog(ActivityAccountBindAward.this, "提交失败", "" + mode.data
                                                    .message, "我知道了", new DialogUtil.OnClickConfirmListener() {
                                                @Override
                                                public void onClickListener() {

                                                }
                                            });
                                        }
                                    }
                                } else { // 绑定微信

                                    // error_code 0 means WeChat is now bound: show any message,
                                    // dismiss the guide dialog and finish.
                                    if (!TextUtils.isEmpty(mode.data
                                            .message)) {
                                        ValnorixToast.makeShortText("" +
                                                mode.data
                                                        .message);
                                    }

                                    // wxBindDialog was set when the receive button opened the
                                    // guide dialog.
                                    wxBindDialog.dismiss();
                                    finish();
                                }
                            } else {
                                // This outer failure branch toasts mode.message without checking
                                // whether it is empty.
                                ValnorixToast.makeShortText(mode.message);
                            }
                        }
                    }
                });
            }
        });
    }

    // 合并账号
    private void triggerAccountMerge(String mergeAccountId) {

        // Asks the server to start merging the current account, identified by its token, with
        // mergeAccountId.
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        nameValuePairs.add(new BasicNameValuePair("merge_account_id", mergeAccountId));
        APIWrapper.post(this, nameValuePairs, "account/AccountMergeTrigger", new RequestListener<AccountMergeTriggerModel>() {
            @Override
            public void onException(RequestException ex) {

            }

            @Override
            public void onComplete(AccountMergeTriggerModel mode) {
                if (mode != null) {
                    if (mode.code == 0 && mode.data != null) {
                        // trigger_result 1 opens the merge loading screen for a result under
                        // REQUEST_ACCOUNT_MERGE_LOADING. Other values show an error dialog only
                        // when both err_title and err_msg are non-empty.
                        if (mode.data.trigger_result == 1) {

                            ActivityAccountMergeLoading.openOnResult(ActivityAccountBindAward
                                    .this, REQUEST_ACCOUNT_MERGE_LOADING);
                        } else {
                            if(!TextUtils.isEmpty(mode.data.err_title) && !TextUtils.isEmpty(mode.data.err_msg)){
                                DialogUtil.showCustomTipDialog(ActivityAccountBindAward.this, "" + mode.data
                                        .err_title, "" + mode.data.err_msg, "我知道了", new DialogUtil.OnClickConfirmListener() {
                                    @Override
                                    public void onClickListener() {

                                    }
                                });
                            }
                        }
                    } else {
                        ValnorixToast.makeShortText(mode.message);
                    }
                }
            }
        });
    }

    private void registerBroastCast() {
        mWeChatAuthorizeBroadCast = new WeChatAuthorizeBroadCast();
        // Listens for the WeChat login action. On Android 13 (TIRAMISU) and later the receiver is
        // registered not exported, so other apps cannot deliver to it; earlier versions use the
        // two-argument form.
        IntentFilter inf = new IntentFilter("com.valnorix.higo.action.ACTION_LOGIN_WX_SUCCEED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mWeChatAuthorizeBroadCast, inf, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mWeChatAuthorizeBroadCast, inf);
        }
    }

    private void unRegisterBroastCast() {
        // Valid because onCreate always registers before onDestroy can run.
        unregisterReceiver(mWeChatAuthorizeBroadCast);
    }

    /**
     * Inner class so it can reach the activity's dismissDialog and getWxToken.
     */
    class WeChatAuthorizeBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActivityAccountBindAward.this.dismissDialog();
            // The code arrives under the extra key weixinlogin; getWxToken then shows a new
            // loading dialog for the token exchange.
            String wx_code = intent.getStringExtra("weixinlogin");
            getWxToken(wx_code);
        }
    }
}
