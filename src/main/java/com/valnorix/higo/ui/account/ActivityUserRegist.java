/*
 * Registers a new account from a phone number, SMS code and password. When opened through
 * openOnResult with the bind flag, it instead creates a new account linked to the passed WeChat
 * login model and hands RESULT_OK back to the caller. Requesting a code disables the send button
 * for a 60-second countdown; a failed code request or any registration reply resets it. A
 * successful registration stores the returned account info and resolves the mls account id before
 * opening the main screen and finishing. Alongside that lookup it schedules the new-user link and
 * uploads the push token.
 */
package com.valnorix.higo.ui.account;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.background.model.account.AccountInfoModel;
import com.valnorix.higo.im.entity.User;
import com.valnorix.higo.im.manager.AsyncLoad;
import com.valnorix.higo.im.manager.UserManager;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.vip.VipCardUtils;
import com.valnorix.higo.ui.push.PushTongJiUtil;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * 注册
 */
public class ActivityUserRegist extends BaseActivity implements View.OnClickListener {
    private EditText mEditTextPhone;
    private EditText mEditTextAuthCode;
    private TextView sendAuthCode;
    private EditText mEditTextPwd;
    private TextView bnNext;
    private EditText invitecodeView;
    private EditText registerInviteCodeOptional;
    private CheckBox accept;
    /**
     * Created once in initUI and reused for every code request. It runs 60 seconds in 1-second
     * ticks, writes the remaining seconds onto the send button, and re-enables the button when it
     * finishes.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Account object taken from the application in onCreate; a successful registration copies the
     * response into it and persists it.
     */
    private Account account;
    /**
     * WeChat login data from openOnResult; it is null when the screen was started through open,
     * and only bind reads it.
     */
    private WeChatLoginModel mModel;
    /**
     * Decides between bind and plain registration on the next button, and picks the toolbar
     * subtitle.
     */
    private boolean isBind = false;

    public static void open(Activity mActivity) {
        Intent intent = new Intent(mActivity, ActivityUserRegist.class);
        mActivity.startActivity(intent);
    }

    /**
     * Entry point for the linking flow: once bind succeeds, the caller's onActivityResult receives
     * requestCode with RESULT_OK. The model is read back with getSerializableExtra, so it travels
     * as a Serializable extra.
     */
    public static void openOnResult(Activity activity, int requestCode, WeChatLoginModel mModel, boolean isBind) {
        Intent intent = new Intent(activity, ActivityUserRegist.class);
        intent.putExtra("WeChatLoginModel", mModel);
        intent.putExtra("isBind", isBind);
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the screen is started via open, both extras are absent, which gives null and false
        // here.
        mModel = (WeChatLoginModel) getIntent().getSerializableExtra("WeChatLoginModel");
        isBind = getIntent().getBooleanExtra("isBind", false);
        account = HiGo.getInstance().getAccount();
        // initUI has to run before initListener, because the listeners are attached to views that
        // initUI looks up.
        initUI();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initUI() {
        hideSoftInputOutsideEditText();
        setContentView(R.layout.activity_user_register);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (isBind) {
            toolbar.setSubtitle("关联注册");
        } else {
            toolbar.setSubtitle(R.string.regist_account);
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling stops further onTick calls writing to the button once the screen is
                // closing. The null check covers a second tap after the timer was cleared.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                finish();
            }
        });

        mEditTextPhone = (EditText) findViewById(R.id.register_phone);
        mEditTextAuthCode = (EditText) findViewById(R.id.register_captcha);
        sendAuthCode = (TextView) findViewById(R.id.tv_get_captha);
        mEditTextPwd = (EditText) findViewById(R.id.register_pwd);
        bnNext = (TextView) findViewById(R.id.bn_next);
        invitecodeView = (EditText) findViewById(R.id.register_invitecode);
        registerInviteCodeOptional = (EditText) findViewById(R.id.register_invite_code_optional);

        // 60000 ms in total with a tick every 1000 ms. For example, 42300 ms remaining shows 42,
        // because the long division truncates.
        mCountDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                String text = String.format(getString(R.string.authcode_shengyu),
                        (millisUntilFinished / 1000));
                sendAuthCode.setText(text);
            }

            @Override
            public void onFinish() {
                countDownFinish();
            }
        };

        accept = (CheckBox) findViewById(R.id.accept);
        // The agreement starts checked; unchecking it makes onClick refuse the next button.
        accept.setChecked(true);

        // The main invite field is shown only when the stored flag is exactly "1"; null or any
        // other value hides it. Its text is sent as invitecode either way, so a hidden field sends
        // whatever it holds, normally empty.
        String invite = CommonPreference.getInvite();
        if (invite == null) {
            invitecodeView.setVisibility(View.GONE);
        } else if (invite.equals("1")) {
            invitecodeView.setVisibility(View.VISIBLE);
        } else {
            invitecodeView.setVisibility(View.GONE);
        }

        // The optional invite field depends on the global invite_ctr being 1. It is added to the
        // request as invite_code only when it is non-empty.
        if (HiGo.invite_ctr == 1) {
            registerInviteCodeOptional.setVisibility(View.VISIBLE);
        } else {
            registerInviteCodeOptional.setVisibility(View.GONE);
        }
    }


    private void initListener() {
        sendAuthCode.setOnClickListener(this);
        findViewById(R.id.tv_use).setOnClickListener(this); // 使用条款
        findViewById(R.id.bn_ok).setOnClickListener(this);
        bnNext.setOnClickListener(this);
    }

    /**
     * Checks the form in a fixed order (phone, empty password, empty code, password length) and
     * shows only the first failing message. For example, password "abc12" with a filled code stops
     * at register_password_short. After the checks it posts the registration.
     */
    private void verifyRegisterInfo() {
        // Phone and code are trimmed but the password is not, so spaces count toward the
        // six-character minimum.
        String pwd = mEditTextPwd.getText().toString();
        String mobile;
        mobile = mEditTextPhone.getText().toString().trim();
        String authcode = mEditTextAuthCode.getText().toString().trim();
        if (TextUtils.isEmpty(mobile) && !StringUtil.isMobileNO(mobile)) {
            ValnorixToast.makeShortText(R.string.register_mobile_error);
        } else if (TextUtils.isEmpty(pwd)) {
            ValnorixToast.makeShortText(R.string.register_password_empty);
        } else if (TextUtils.isEmpty(authcode)) {
            ValnorixToast.makeShortText(R.string.authcode_empty);
        } else if (pwd.length() < 6) {
            ValnorixToast.makeShortText(R.string.register_password_short);
        } else {
            // Both callbacks below close this progress dialog.
            showDialog(getString(R.string.register_verify));
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("client_id", AppInfo.clientid));
            nameValuePairs.add(new BasicNameValuePair("cver", AppInfo.cver));
            nameValuePairs.add(new BasicNameValuePair("via", "android"));
            nameValuePairs.add(new BasicNameValuePair("uuid", AppInfo.uuid));
            nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
            nameValuePairs.add(new BasicNameValuePair("password", pwd));
            nameValuePairs.add(new BasicNameValuePair("verifycode", authcode));
            nameValuePairs.add(new BasicNameValuePair("invitecode", invitecodeView.getText().toString()));
            if (!TextUtils.isEmpty(registerInviteCodeOptional.getText().toString())) {
                nameValuePairs.add(new BasicNameValuePair("invite_code", registerInviteCodeOptional.getText().toString()));
            }
            nameValuePairs.add(new BasicNameValuePair("logistics_type", "1"));
            APIWrapper.post(ActivityUserRegist.this, nameValuePairs, ServerConfig.URL_Account_Register, new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {
                    dismissDialog();
                    // Either outcome resets the send-code button so that a fresh code can be
                    // requested.
                    cancleCountDown();
                    ValnorixToast.showErrorMessage(e, "注册失败");
                }

                @Override
                public void onComplete(String response) {
                    dismissDialog();
                    cancleCountDown();
                    // A parse failure gives null rather than throwing; in that case the raw
                    // response text is shown in the toast.
                    final AccountInfoModel accountInfoModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, AccountInfoModel.class);
                    if (null != accountInfoModel) {
                        if (accountInfoModel.code == 0) {
                            // Copying and saving happen before QueryMlsIdFromHigoId, which reads
                            // account_id and mls_account_id from HiGo's account.
                            account.setAccountInfo(accountInfoModel);
                            account.saveToPreference();
                            Runnable runnable = new Runnable() {
                                public void run() {
                                    if (null != accountInfoModel && null != accountInfoModel.data &&
                                            !TextUtils.isEmpty(accountInfoModel.data.new_user_url)) {
                                        SchemeUtils.openSchemeNew(ActivityUserRegist.this, accountInfoModel.data.new_user_url);
                                    }
                                }
                            };
                            // The handler is built on the UI thread, so the new-user link opens on
                            // the main looper about one second later, and only when the response
                            // carried a non-empty new_user_url.
                            Handler handler = new Handler();
                            handler.postDelayed(runnable, 1000);
                            // Starts the mls id lookup, which ends by opening the main screen.
                            // onLogin and the push token upload run right away without waiting for
                            // it.
                            QueryMlsIdFromHigoId();
                            HiGo.getInstance().onLogin();
                            tryToRegisterXmToken();
                        } else {
                            ValnorixToast.makeShortText(accountInfoModel.message);
                        }
                    } else {
                        ValnorixToast.makeShortText(response);
                    }
                }
            });
        }
    }

    /**
     * When the account has no mls id yet, fetches the user by account_id and stores its uid. Both
     * the success and failure callbacks go on to doWorkAfterGetMlsId, so navigation does not
     * depend on the lookup succeeding.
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
     * Last step after a successful registration. It posts event code 0, loads the vip config and
     * opens ActivityMain with type "home". Finishing afterwards takes this screen off the back
     * stack.
     */
    private void doWorkAfterGetMlsId() {
        EventBus.getDefault().post(new EventBusCode(0));
        VipCardUtils.getVipServerConfig(ActivityUserRegist.this);//获取商城vip配置
        HiGo.getInstance().clearRefreshFlag();
        Intent _intent = new Intent(ActivityUserRegist.this, ActivityMain.class);
        _intent.putExtra("type", "home");
        ActivityUserRegist.this.startActivity(_intent);
        HiGo.getInstance().clearRefreshFlag();
        HiGo.getInstance().updateDevicedIdAndCookies();
        finish();
    }

    /**
     * 注册小米push token
     */
    private void tryToRegisterXmToken() {

        // If the push-create URL needs a token and the account has none, the user is sent to login
        // instead of uploading anything.
        if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_PUSH_DEVICE_CREATE) && TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) { // 需要传递token 但是token没有
            //跳转到登录界面
            HiGo.getInstance().goToLogin();
            return;
        } else if (!ServerConfig.isNeedTokenForURL(ServerConfig.URL_PUSH_DEVICE_CREATE) || !TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            // Without a push token there is nothing to upload, so the method returns quietly.
            if (TextUtils.isEmpty(HiGo.getInstance().xmPushToken)) {
                return;
            }
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("reg_id", HiGo.getInstance().xmPushToken));
            // makePushParams adds the shared push fields, and its returned list replaces the local
            // one.
            list = PushTongJiUtil.makePushParams(this, list);
            // Posts with null in place of the activity. Errors are ignored and the response is
            // only logged.
            APIWrapper.post(null, list, ServerConfig.URL_PUSH_DEVICE_CREATE, new RequestListener<String>() {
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

    @Override
    public void onClick(View v) {
        // The next button requires the agreement checkbox; isBind then picks between bind and
        // plain registration.
        switch (v.getId()) {
            case R.id.tv_get_captha:
                onClickSendAuthcode();
                break;
            case R.id.tv_use:
                // Opens the agreement URL stored in preferences in a web view.
                ActivityWebView.open(CommonPreference.getAgreement(), "协议事宜", this);
                break;
            case R.id.bn_next:
                if (accept.isChecked()) {
                    if (isBind) {
                        bind();
                    } else {
                        verifyRegisterInfo();
                    }
                } else {
                    ValnorixToast.makeShortText("您未选中同意协议，无法进行下一步操作");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only checks that the number is non-empty. The button is disabled and the countdown started
     * before the request goes out, so repeated taps are blocked while it is pending.
     */
    private void onClickSendAuthcode() {
        String phoneNum = mEditTextPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNum)) {
            setUnable();
            getAutoCode(phoneNum);
        } else {
            ValnorixToast.makeShortText(getResources().getString(R.string.register_mobile_error));
        }
    }

    private void setUnable() {
        sendAuthCode.setEnabled(false);
        mCountDownTimer.start();
    }

    /**
     * Stops the timer and restores the button straight away. The timer object is kept, so
     * setUnable can start it again.
     */
    private void cancleCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        countDownFinish();
    }

    private void countDownFinish() {
        sendAuthCode.setEnabled(true);
        sendAuthCode.setText(getString(R.string.get_authcode));
    }

    private void getAutoCode(String mobile) {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
        nameValuePairs.add(new BasicNameValuePair("source", "register"));
        // Requests the SMS code with GET and source "register".
        APIWrapper.get(ActivityUserRegist.this, nameValuePairs, ServerConfig.URL_SEND_SMS, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                cancleCountDown();
                ValnorixToast.showErrorMessage(e, "获取验证码失败");

            }

            @Override
            public void onComplete(String response) {
                CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                // If the response cannot be parsed, model is null and the button is reset. On success
                // (code 0) the countdown keeps running.
                if (model == null) {
                    cancleCountDown();
                } else if (model.code != 0) {
                    cancleCountDown();
                    ValnorixToast.makeShortText(model.message);
                }
            }
        });
    }

    private void bind() {
        String pwd = mEditTextPwd.getText().toString();
        String mobile = mEditTextPhone.getText().toString();
        String authcode = mEditTextAuthCode.getText().toString().trim();
        // Only empty phone and empty password are checked before binding. The phone is not
        // trimmed, and the code is passed even when empty.
        if (TextUtils.isEmpty(mobile)) {
            ValnorixToast.makeShortText(R.string.register_mobile_error);
        } else if (TextUtils.isEmpty(pwd)) {
            ValnorixToast.makeShortText(R.string.register_password_empty);
        } else {
            // Binds with mode "new", meaning a freshly registered account is linked to the WeChat
            // model.
            BindNetUtils.bind(this, mModel, mobile, pwd, authcode, "new", new RequestListener<WXBindModel>() {

                @Override
                public void onException(RequestException e) {
                    dismissDialog();
                    ValnorixToast.showErrorMessage(e, "关联失败");
                }

                @Override
                public void onComplete(WXBindModel mBind) {
                    dismissDialog();
                    // A non-empty server message is shown whatever the code. Only code 0 hides the
                    // keyboard and returns RESULT_OK to the caller of openOnResult.
                    if (mBind != null && !TextUtils.isEmpty(mBind.message)) {
                        ValnorixToast.makeShortText(mBind.message);
                    }
                    if (mBind != null && mBind.code == 0) {
                        Util.hideInputMethod(ActivityUserRegist.this, mEditTextPwd);
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }
    }

}
