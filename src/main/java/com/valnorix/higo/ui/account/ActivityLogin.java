/*
 * Drives sign-in from one screen along two paths that meet in loginSuccess. Phone login runs in a
 * child activity whose JSON comes back through onActivityResult. WeChat login sends an auth
 * request, receives the returned code by broadcast, exchanges it for a token and posts that to the
 * third-party login endpoint. loginSuccess stores the account and asks account/completionConf
 * whether a binding screen must come first; otherwise a LoginSuccessEvent is posted on EventBus
 * and caught back here by loginOk, which fans out follow-up requests, and the address-list request
 * finally closes the activity.
 */
package com.valnorix.higo.ui.account;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.background.model.account.AccountInfoModel;
import com.valnorix.higo.background.model.account.AddressItemModel;
import com.valnorix.higo.im.entity.User;
import com.valnorix.higo.im.manager.AsyncLoad;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.im.manager.UserManager;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.main.SwitchMineFragmentEvent;
import com.valnorix.higo.ui.mine.event.UpdateInfoEvent;
import com.valnorix.higo.ui.mine.vip.VipCardUtils;
import com.valnorix.higo.ui.push.PushTongJiUtil;
import com.valnorix.higo.ui.setting.ActivitySetting;
import com.valnorix.higo.ui.setting.AddressListModel;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.views.HGTipsDlg;
import com.squareup.picasso.ImageWrapper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityLogin extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for child activities; onActivityResult tells phone-login results from
     * bind-route results only by these values, so they must stay distinct.
     */
    public static final int Request_Phone_login = 0x56;
    public static final int Request_Route_Bind = 0x57;
    public static final int Request_code = 0x59;
    /**
     * Login-type tags written through CommonPreference.setLoginType once a path completes:
     * LOGIN_PHONE after a phone result, LOGIN_WECHAT after the third-party login call returns.
     */
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_PHONE = "login_phone";
    public static final String LOGIN_WECHAT = "login_wechat";
    /**
     * Read from HiGo in initViews; null means WeChat login is unavailable, which switches the
     * visible layouts and makes loginWeChat send no request.
     */
    private IWXAPI iwxapi;
    private ImageView iv_icon, iv_icon2, iv_icon3;
    private TextView login_text, login_text2, login_text3, tv_use;
    private LinearLayout login_layout1, login_layout2, login_layout3, login_layout4;
    private LinearLayout layout_bottons;
    private ImageView settingView;
    private View view;
    private LinearLayout linearlayout;

    private ImageView imageView;
    private Account                    account;
    /**
     * Holds the last model passed to loginThrid, recorded before the null check, so it can hold
     * null.
     */
    private WeChatLoginModel           weChatLoginModel;
    /**
     * Editor over the "isLogin" preferences file, opened in onCreate and written only when a
     * LoginSuccessEvent arrives.
     */
    private SharedPreferences.Editor   edit;
    private WeChatLoginBroastCast      mWeChatLoginBroastCast;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers without an activity context start this screen;
     * SINGLE_TOP reuses an instance already on top. The four extras are read in onCreate, which
     * shows a tips dialog only when withDialog is true.
     */
    public static void open(Context context, boolean withDialog, String titleStr, String contentStr, String btnText) {
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("withDialog", withDialog);
        intent.putExtra("titleStr", titleStr);
        intent.putExtra("contentStr", contentStr);
        intent.putExtra("btnText", btnText);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("isLogin", Context.MODE_PRIVATE);
        edit = preferences.edit();
        hideSoftInputOutsideEditText();
        account = HiGo.getInstance().getAccount();
        // The receiver must be registered before any WeChat request is sent so the returned auth
        // code is not missed; onDestroy unregisters it.
        registerBroastCast();
        // The request starts before setContentView, but its callback adds a view to linearlayout,
        // so it relies on that field being set by the time the response arrives.
        loginIndex();
        setContentView(R.layout.activity_login);
        // The settings shortcut exists only when Debug.DEBUG is true; otherwise settingView stays
        // null and the setting view never gets this listener.
        if (Debug.DEBUG) {
            settingView = (ImageView) findViewById(R.id.setting);
            settingView.setOnClickListener(this);
            settingView.setVisibility(View.VISIBLE);
        }
        Intent intent = getIntent();
        boolean withDialog = intent.getBooleanExtra("withDialog", false);
        if (withDialog) {
            String titleStr = intent.getStringExtra("titleStr");
            String contentStr = intent.getStringExtra("contentStr");
            String btnText = intent.getStringExtra("btnText");
            // hasDlg keeps a second tips dialog from stacking on one already shown; prefixing ""
            // turns a missing extra into the text "null" instead of passing null to the dialog.
            if (!HGTipsDlg.hasDlg(this)) {
                HGTipsDlg dlg = HGTipsDlg.showDlg("" + titleStr, "" + contentStr, this, new HGTipsDlg.OnClickConfirmListener() {
                    @Override
                    public void onClickListener() {

                    }
                });
                dlg.setPositiveBnText("" + btnText);
            }
        }
        // Needed for onLoginSuccessEvent to be delivered; paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Only layouts 1 to 3 get this activity as their listener here, so their clicks are routed by
     * id through onClick.
     */
    @Override
    protected void getViews() {
        imageView = (ImageView) findViewById(R.id.backgroud);
        login_layout1 = (LinearLayout) findViewById(R.id.login_layout1);
        login_layout2 = (LinearLayout) findViewById(R.id.login_layout2);
        login_layout3 = (LinearLayout) findViewById(R.id.login_layout3);
        login_layout4 = (LinearLayout) findViewById(R.id.login_layout4);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_icon2 = (ImageView) findViewById(R.id.iv_icon2);
        login_text = (TextView) findViewById(R.id.login_text);
        login_text2 = (TextView) findViewById(R.id.login_text2);
        tv_use = (TextView) findViewById(R.id.tv_use);

        linearlayout = (LinearLayout) findViewById(R.id.linearlayout);

        login_layout1.setOnClickListener(this);
        login_layout2.setOnClickListener(this);
        login_layout3.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        iwxapi = HiGo.getInstance().getWxApi();
        // The two layouts are shown alternately: with a WeChat API layout4 shows and the phone
        // entry layout3 hides; without one layout3 shows and layout4 becomes INVISIBLE, which
        // still keeps its space in the layout.
        if (iwxapi != null) {
            login_layout4.setVisibility(View.VISIBLE);
            login_layout3.setVisibility(View.GONE);
        } else {
            login_layout4.setVisibility(View.INVISIBLE);
            login_layout3.setVisibility(View.VISIBLE);
        }
        // Only the success callback is handled, so if the configured background fails to load the
        // layout's own image stays in place.
        ImageWrapper.with(HiGo.getInstance()).load(CommonPreference.getLoginBgUrl()).fetch(new ImageWrapper.CallBack() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });
        CommonPreference.getloginButtonList();

        // The <u> tag underlines the agreement link, and anti-aliasing smooths the drawn text.
        tv_use.setText(Html.fromHtml("<u>" + "HIGO用户注册协议" + "</u>"));
        tv_use.getPaint().setAntiAlias(true);
    }

    /**
     * Restyles an existing slot instead of adding a view: position 1, 2 or 3 picks the layout,
     * icon and label, and any other position falls back to slot 1. highlight above zero gives a
     * red background with white text and icon, zero or less the reverse. The new listener replaces
     * the one set in getViews; a type other than wechat, mobile or register makes the click do
     * nothing.
     */
    private void initLoginButton(final String type, String text, int highlight, int positon) {
        View v;
        ImageView iconView;
        TextView loginText;
        switch (positon) {
            case 1:
                v = login_layout1;
                iconView = iv_icon;
                loginText = login_text;
                break;
            case 2:
                v = login_layout2;
                iconView = iv_icon2;
                loginText = login_text2;
                break;

            case 3:
                v = login_layout3;
                iconView = iv_icon3;
                loginText = login_text3;
                break;
            default:
                v = login_layout1;
                iconView = iv_icon;
                loginText = login_text;
                break;
        }
        if (highlight > 0) {
            v.setBackgroundColor(getResources().getColor(R.color.common_red));
            loginText.setTextColor(getResources().getColor(R.color.common_white));
            if ("wechat".equals(type)) {
                iconView.setImageResource(R.drawable.icon_wechat_white);
            } else {
                iconView.setImageResource(R.drawable.icon_arrow_white);
            }
        } else {
            v.setBackgroundColor(getResources().getColor(R.color.common_white));
            loginText.setTextColor(getResources().getColor(R.color.common_red));
            if ("wechat".equals(type)) {
                iconView.setImageResource(R.drawable.icon_wechat_red);
            } else {
                iconView.setImageResource(R.drawable.icon_arrow_red);
            }
        }
        loginText.setText(text);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FastClickUtils.check gates the handler, so a rapid second tap does not start a
                // second login flow.
                if (FastClickUtils.check()) {
                    if ("wechat".equals(type)) {
                        loginWeChat();
                    } else if ("mobile".equals(type)) {
                        gotoLoginByPhone();
                    } else if ("register".equals(type)) {
                        ActivityUserRegist.open(ActivityLogin.this);
                    }
                }
            }
        });

    }

    /**
     * Inflates a new button and appends it to layout_bottons rather than reusing a slot, so each
     * call adds one more button. The label and icon are always white; only the background changes,
     * red when highlight is above zero and login_button otherwise.
     */
    private void initLoginButton(final String type, String text, int highlight) {
        View buttonView = LayoutInflater.from(this).inflate(R.layout.layout_login_button, null);
        if (highlight > 0) {
            buttonView.setBackgroundColor(getResources().getColor(R.color.common_red));
        } else {
            buttonView.setBackgroundColor(getResources().getColor(R.color.login_button));
        }
        if ("wechat".equals(type)) {
            ((ImageView) buttonView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.icon_wechat_white);
        } else {
            ((ImageView) buttonView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.icon_arrow_white);
        }
        ((TextView) buttonView.findViewById(R.id.tv_name)).setText(text);

        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.check()) {
                    if ("wechat".equals(type)) {
                        loginWeChat();
                    } else if ("mobile".equals(type)) {
                        gotoLoginByPhone();
                    } else if ("register".equals(type)) {
                        ActivityUserRegist.open(ActivityLogin.this);
                    }
                }
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Spacing of 15dp below each appended button, converted to pixels for the current screen.
        layoutParams.bottomMargin = DisplayUtil.dip2px(this, 15);
        layout_bottons.addView(buttonView, layoutParams);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.close).setOnClickListener(this);

        tv_use.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // layout1 starts WeChat login, while layouts 2 and 3 both open phone login, so either
        // phone entry works whichever of layouts 3 and 4 is visible.
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;

            case R.id.setting:
                ActivitySetting.open(this);
                break;

            case R.id.login_layout3:
                gotoLoginByPhone();
                break;
            case R.id.login_layout1:
                loginWeChat();
                break;
            case R.id.login_layout2:
                gotoLoginByPhone();
                break;

            //注册协议
            case R.id.tv_use:
                // The agreement target comes from CommonPreference and is opened through the app's
                // scheme handling, not as a fixed page.
                SchemeUtils.openScheme(ActivityLogin.this, CommonPreference.getAgreement());
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A phone result carries the raw login JSON under "response" and is parsed the same way as
        // the WeChat response. A bind-route result returns both models serialized; passing the
        // status model on lets loginThrid open a new-user page.
        if (requestCode == Request_Phone_login) {
            if (resultCode == Activity.RESULT_OK) {
                // The login type is recorded before the response is parsed, so it is set even when
                // loginSuccess then rejects the response.
                CommonPreference.setLoginType(LOGIN_PHONE);
                String response = data.getStringExtra("response");
                loginSuccess(response);
            }
        } else if (requestCode == Request_Route_Bind) {
            if (resultCode == Activity.RESULT_OK) {
                WeChatLoginModel mModel = (WeChatLoginModel) data.getSerializableExtra("WeChatLoginModel");
                WXAccountStausModel mStausModel = (WXAccountStausModel) data.getSerializableExtra("WXAccountStausModel");
                // onStop dismissed any earlier dialog while the bind screen was in front, so it is
                // shown again before the login request.
                showDialog();
                loginThrid(mModel, mStausModel);
            }
        }
    }

    /**
     * Parsing never throws: unreadable JSON gives null and a toast, a non-zero code gives the
     * generic error toast, and neither path continues. Only code 0 stores the account and moves
     * on, with the dialog shown here left up until a later step dismisses it.
     */
    private void loginSuccess(String response) {
        AccountInfoModel accountInfoModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, AccountInfoModel.class);

        if (accountInfoModel == null) {
            ValnorixToast.makeShortText("登陆信息获取不全");
        } else {
            if (accountInfoModel.code == 0) {
                showDialog();
                account.setAccountInfo(accountInfoModel);
                // Persisted before the completion request so the stored account is current even if
                // the rest of the flow is cut short.
                account.saveToPreference();
                // The invite code saved in CommonPreference is bound right after a successful
                // login.
                SchemeUtils.bindInviteCode(CommonPreference.getInviteCode());

                if (imageView != null) {
                    Util.hideInputMethod(getApplicationContext(), imageView);
                }

                accountCompletionConfig(accountInfoModel);
            } else {
                ValnorixToast.makeShortText(getResources().getString(R.string.login_json_error));

            }
        }

    }

    /**
     * Failures are ignored, and the rotating title view is added only when rotating_text has at
     * least one entry; an empty or missing list adds nothing.
     */
    private void loginIndex() {
        APIWrapper.get(false, null, "login/index", null, false, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String result) {
                LoginIndexModel loginIndexModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, LoginIndexModel.class);
                if (loginIndexModel != null && loginIndexModel.data != null && loginIndexModel.data.rotating_text != null && loginIndexModel.data.rotating_text.size() > 0) {
                    ActivityLogin.this.view = new LoginTitleRound(ActivityLogin.this);
                    ((LoginTitleRound) view).setBannerData(loginIndexModel.data.rotating_text);
                    linearlayout.addView(view);
                }

            }
        });
    }

    /**
     * The server decides whether login needs an extra step. With code 0 and completion_status 1,
     * option 2 opens the bind-award screen and any other option the mobile-bind screen, and no
     * success event is posted here. Any other status, a non-zero code or a network error completes
     * login directly by posting LOGIN_SUCCESS_EVENT. An unparsable response returns with nothing
     * posted.
     */
    private void accountCompletionConfig(final AccountInfoModel accountInfoModel) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        APIWrapper.get(ActivityLogin.this, list, "account/completionConf", new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

                // A failed request is treated like "no extra step", so a network error does not
                // block login.
                CommonPreference.setBindingMobile(true);
                HiGo.getInstance().synDevicedIDAndCookies();
                EventBus.getDefault().post(new LoginSuccessEvent(LoginSuccessEvent.Event.LOGIN_SUCCESS_EVENT));

            }

            @Override
            public void onComplete(String response) {
                AccountCompletionConfigModel completionConfigModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, AccountCompletionConfigModel.class);
                if (completionConfigModel == null) {
                    return;
                }

                if (completionConfigModel.code == 0 && completionConfigModel.data != null) {
                    if (completionConfigModel.data.completion_status == 1) {
                        if (completionConfigModel.data.completion_option == 2) {
                            ActivityAccountBindAward.open(ActivityLogin.this, true);
                        } else {
                            ActivityMobileBind.open(ActivityLogin.this, true);
                        }
                    } else {
                        HiGo.getInstance().synDevicedIDAndCookies();
                        CommonPreference.setBindingMobile(true);
                        EventBus.getDefault().post(new LoginSuccessEvent(LoginSuccessEvent.Event.LOGIN_SUCCESS_EVENT));
                    }

                } else {
                    HiGo.getInstance().synDevicedIDAndCookies();
                    CommonPreference.setBindingMobile(true);
                    EventBus.getDefault().post(new LoginSuccessEvent(LoginSuccessEvent.Event.LOGIN_SUCCESS_EVENT));
                }

            }
        });

    }

    /**
     * Delivered on the main thread whatever thread posts the event. clear() empties the whole
     * "isLogin" file first, so isRefresh is the only key left, and commit() writes it
     * synchronously before loginOk runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {

        switch (event.event) {
            case LOGIN_SUCCESS_EVENT:
                edit.clear();
                edit.putBoolean("isRefresh", true);
                edit.commit();
                loginOk();
                break;

            default:
                break;
        }
    }

    /**
     * Starts independent follow-ups without waiting on each other; the two update events carry the
     * avatar and nickname read from the account at this moment.
     */
    private void loginOk() {
        syncIMData();
        checkAccountWechatConfig(this);
        HiGo.getInstance().onLogin();
        QueryMlsIdFromHigoId();
        EventBus.getDefault().post(new UpdateInfoEvent(UpdateInfoEvent.Event.UPDATE_HEAD_IMAGE, HiGo.getInstance().getAccount().avatar));
        EventBus.getDefault().post(new UpdateInfoEvent(UpdateInfoEvent.Event.UPDATE_USER_NAME, HiGo.getInstance().getAccount().nickName));
    }

    /**
     * Local IM data is rebuilt only when the server reports im_sync_status 1; any exception from
     * the rebuild is caught and printed, so it cannot break the rest of login.
     */
    private void syncIMData() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        APIWrapper.get(this, nameValuePairs, "account/GetIMSyncStatus", new RequestListener<AccountGetImSyncStatusModel>() {
            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(AccountGetImSyncStatusModel accountGetImSyncStatusModel) {
                if (accountGetImSyncStatusModel != null
                        && accountGetImSyncStatusModel.code == 0
                        && accountGetImSyncStatusModel.data != null
                        && accountGetImSyncStatusModel.data.im_sync_status == 1) {
                    try {
                        HiGoIM.getInstance().getDBHelper().updateAllIMData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * The raw response is saved only when it parses with code 0 and non-null data; otherwise
     * whatever was saved before stays.
     */
    private void checkAccountWechatConfig(Context context) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        APIWrapper.get(null, nameValuePairs, "account/weixinConf", new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(String response) {
                AccountWeixinConfModel accountWeixinConfModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), 
                        response, AccountWeixinConfModel.class);
                if (accountWeixinConfModel != null && accountWeixinConfModel.code == 0 && accountWeixinConfModel.data != null) {
                    CommonPreference.saveAccountWeixinConfResponse(response);
                }
            }
        });
    }

    /**
     * The lookup by account_id runs only when mls_account_id is empty, and both its success and
     * failure continue to doWorkAfterGetMlsId, so a failed lookup only leaves the id unset.
     */
    private void QueryMlsIdFromHigoId() {
        final Account account = HiGo.getInstance().getAccount();
        if (TextUtils.isEmpty(account.mls_account_id)) {
            UserManager.getInstance().fetchByAccountId(this, account.account_id, new AsyncLoad<User>() {
                @Override
                public void onSuccess(User result) {
                    account.mls_account_id = result.uid;
                    doWorkAfterGetMlsId();
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    doWorkAfterGetMlsId();
                }
            });
        } else {
            doWorkAfterGetMlsId();
        }
    }

    /**
     * Post-login work after the id lookup; tryToGetDefaultAddress is the step whose callback
     * finishes this activity.
     */
    public void doWorkAfterGetMlsId() {
        tryToGetDefaultAddress();
        tryToRegisterXmToken();
        HiGo.getInstance().clearRefreshFlag();
        HiGo.getInstance().updateDevicedIdAndCookies();
        HiGo.getInstance().getCartCount();
        EventBus.getDefault().post(new EventBusCode(0));
        VipCardUtils.getVipServerConfig(ActivityLogin.this);
    }

    private void gotoLoginByPhone() {
        Intent intent = new Intent(this, ActivityPhoneLogin.class);
        startActivityForResult(intent, Request_Phone_login);
    }

    private void tryToGetDefaultAddress() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // Only the first page of 30 addresses is requested, so a default address that falls beyond
        // those 30 is not saved here.
        nameValuePairs.add(new BasicNameValuePair("p", "1"));
        nameValuePairs.add(new BasicNameValuePair("size", "30"));
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_Address_GetList, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                // Both the error and success paths dismiss the dialog, switch to the mine fragment
                // and finish, so a failed address request never holds the user on this screen.
                dismissDialog();
                EventBus.getDefault().post(new SwitchMineFragmentEvent());
                finish();
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();
                AddressListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, AddressListModel.class);
                if (model != null) {
                    if (model.code == 0 && model.data != null && model.data.list != null) {
                        if (model.data.list.size() != 0) {
                            // Every returned item is checked, and only the one whose id matches
                            // default_address_id is written.
                            for (int i = 0; i < model.data.list.size(); i++) {
                                tryToSaveDefaultAddress(model.data.list.get(i), model.data.default_address_id);
                            }
                        }
                    } else {
                        // A non-zero code shows the server's message, but the screen still closes
                        // below.
                        ValnorixToast.makeShortText(model.message);
                    }
                } else {
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                }
                EventBus.getDefault().post(new SwitchMineFragmentEvent());
                finish();
            }
        });
    }

    private void tryToRegisterXmToken() {
        // Registration needs both that the push URL either requires no token or a token is
        // present, and that a push token has been received; otherwise nothing is sent.
        if (!ServerConfig.isNeedTokenForURL(ServerConfig.URL_PUSH_DEVICE_CREATE) || !TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            if (!TextUtils.isEmpty(HiGo.getInstance().xmPushToken)) {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("reg_id", HiGo.getInstance().xmPushToken));
                // PushTongJiUtil adds its device parameters to reg_id; the server response is only
                // logged.
                nameValuePairs = PushTongJiUtil.makePushParams(this, nameValuePairs);
                APIWrapper.post(null, nameValuePairs, ServerConfig.URL_PUSH_DEVICE_CREATE, new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {
                    }

                    @Override
                    public void onComplete(String response) {
                        Log.i("xmpushtest", response + "----");
                    }
                });
            }
        }
    }

    /**
     * The matching item is stored as Gson JSON under Account.kDefaultAddress; if several items
     * match, the last one in the list wins.
     */
    private void tryToSaveDefaultAddress(AddressItemModel itemModel, String default_address_id) {
        if (itemModel.address_id.equals(default_address_id)) {
            CommonPreference.setStringValue(Account.kDefaultAddress, HiGo.getInstance().getGson().toJson(itemModel));
        }
    }

    /**
     * Any progress dialog is dismissed whenever the screen stops, including when a child activity
     * opens over it.
     */
    @Override
    protected void onStop() {
        dismissDialog();
        super.onStop();
    }

    /**
     * Undoes what onCreate set up: the EventBus registration and the WeChat broadcast receiver.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        unRegisterBroastCast();
        removeActivity(this);
        super.onDestroy();

    }

    /**
     * sendReq only hands the auth request to WeChat; the result comes back later through
     * WeChatLoginBroastCast, so the dialog is dismissed right after sending and shown again by
     * getWxToken.
     */
    public void loginWeChat() {
        showDialog();

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        if (iwxapi != null) {
            HiGo.getInstance().getWxApi().sendReq(req);
            ActivityLogin.this.dismissDialog();
        }
    }

    /**
     * The parameter is the auth code from the broadcast. It is exchanged at WeChat's OAuth
     * endpoint with the app id under the authorization_code grant, and the parsed model goes
     * straight to loginThrid. A failed exchange only dismisses the dialog.
     */
    public void getWxToken(String token) {
        showDialog();
        String getTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + HiGo.getInstance().APP_ID + "&secret=" + HiGo.getInstance
                ().App_secret + "&code=" + token + "&grant_type=authorization_code";
        APIWrapper.postSpecial(this, getTokenUrl, new RequestListener<WeChatLoginModel>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
            }

            @Override
            public void onComplete(WeChatLoginModel model) {
                loginThrid(model);
            }
        });

    }

    /**
     * Sends the WeChat token fields to the bind-check endpoint. A missing or blank mobile opens
     * the route-bind screen for a result, which returns to onActivityResult under
     * Request_Route_Bind. Otherwise code 0 continues to loginThrid and any other code shows the
     * server message. When data is null the mobile check is skipped.
     */
    public void isNeedBindPhone(final WeChatLoginModel model) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("wx_access_token", model.access_token));
        nameValuePairs.add(new BasicNameValuePair("open_id", model.openid));
        nameValuePairs.add(new BasicNameValuePair("refresh_token", model.refresh_token));
        nameValuePairs.add(new BasicNameValuePair("expires_in", model.expires_in));
        nameValuePairs.add(new BasicNameValuePair("unionid", model.unionid));
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_NEED_BIND, new RequestListener<WXAccountStausModel>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                ValnorixToast.showErrorMessage(e, "微信登录失败");
            }

            @Override
            public void onComplete(WXAccountStausModel response) {
                if (response.data != null) {
                    if (response.data.mobile == null || TextUtils.isEmpty(response.data.mobile.trim())) {
                        ActivityRouteBind.openOnResult(ActivityLogin.this, Request_Route_Bind, model, response);
                        return;
                    }
                }
                if (response.code == 0) {
                    loginThrid(model);
                } else {
                    ValnorixToast.makeShortText(response.message);
                }
            }
        });
    }


    private void toNewUserWelcome(String url) {
        SchemeUtils.openSchemeNew(this, url);
    }

    /**
     * Passes no status model, so no new-user page is opened.
     */
    public void loginThrid(final WeChatLoginModel model) {
        loginThrid(model, null);
    }

    /**
     * A null model, for example an unparsable token exchange, dismisses the dialog and stops
     * without a request; connect_type "1" tags the request as a WeChat connection.
     */
    public void loginThrid(final WeChatLoginModel model, final WXAccountStausModel mStausModel) {
        weChatLoginModel = model;
        if (model == null) {
            dismissDialog();
            return;
        }

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("wx_access_token", model.access_token));
        nameValuePairs.add(new BasicNameValuePair("open_id", model.openid));
        nameValuePairs.add(new BasicNameValuePair("refresh_token", model.refresh_token));
        nameValuePairs.add(new BasicNameValuePair("expires_in", model.expires_in));
        nameValuePairs.add(new BasicNameValuePair("connect_type", "1"));

        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_LOGIN_THRID, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                ValnorixToast.showErrorMessage(e, "微信登录失败");
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();
                CommonPreference.setLoginType(LOGIN_WECHAT);

                // A new-user URL from the bind status opens its welcome page first; loginSuccess
                // still parses and stores the login right after.
                if (mStausModel != null && mStausModel.data != null && !TextUtils.isEmpty(mStausModel.data.new_user_url)) {
                    toNewUserWelcome(mStausModel.data.new_user_url);

                }
                loginSuccess(response);


            }
        });
    }

    /**
     * The action name must match whatever sends the WeChat result. From API 33 the export flag can
     * be passed, and RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
     */
    private void registerBroastCast() {
        mWeChatLoginBroastCast = new WeChatLoginBroastCast();
        IntentFilter filter = new IntentFilter("com.valnorix.higo.action.ACTION_LOGIN_WX_SUCCEED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mWeChatLoginBroastCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mWeChatLoginBroastCast, filter);
        }
    }

    private void unRegisterBroastCast() {
        // Valid only after registerBroastCast, which onCreate always calls; unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(mWeChatLoginBroastCast);
    }

    /**
     * Reads the auth code from the "weixinlogin" extra and starts the token exchange; onReceive
     * runs on the main thread.
     */
    class WeChatLoginBroastCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String token = intent.getStringExtra("weixinlogin");
            getWxToken(token);
        }
    }
}
