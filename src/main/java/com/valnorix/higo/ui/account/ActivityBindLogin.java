/*
 * Screen for binding a phone number and logging in. Tapping the send button checks the number,
 * requests an SMS code and runs a 60-second countdown on that button. Tapping the bind button
 * posts the password, phone and code, and closes the screen when the server returns code 0. The
 * countdown timer is shared: the send flow starts it, while a failed send and toolbar navigation
 * cancel it and restore the button.
 */
package com.valnorix.higo.ui.account;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.account.AccountInfoModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityBindLogin extends BaseActivity implements View.OnClickListener {
    private EditText phoneNumber;
    private EditText passWord;
    private TextView bind_login;// 绑定登录按钮
    private CountDownTimer mCountDownTimer;
    private TextView sendAuthCode;
    private TextView register_captcha;

    /**
     * Does nothing when the context is null, so callers need no check of their own.
     */
    public static void open(Context mContext) {
        if (null != mContext) {
            Intent intent = new Intent(mContext, ActivityBindLogin.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideSoftInputOutsideEditText();

        setContentView(R.layout.activity_bind_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("手机号绑定");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nulling the field after cancelling makes the null check in cancleCountDown skip
                // any later cancel.
                if (null != mCountDownTimer) {// 关闭页面前先取消计时器
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                finish();
                setResult(Activity.RESULT_CANCELED);
            }
        });

        // The timer is only built here; setUnable starts it. It runs 60 000 ms in 1 000 ms steps,
        // and onTick gets the remaining milliseconds.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds, so 42 500 ms left shows as 42.
                String buttonStr = String.format(getString(R.string.authcode_shengyu), millisUntilFinished / 1000);
                sendAuthCode.setText(buttonStr);
            }

            @Override
            public void onFinish() {
                // When all 60 seconds pass, the button is enabled again so a new code can be
                // requested.
                countDownFinish();
            }
        };
    }

    @Override
    protected void getViews() {
        phoneNumber = (EditText) findViewById(R.id.phoneNumber);
        passWord = (EditText) findViewById(R.id.passWord);
        bind_login = (TextView) findViewById(R.id.bind_login);
        sendAuthCode = (TextView) findViewById(R.id.tv_get_captha);
        register_captcha = (TextView) findViewById(R.id.register_captcha);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setListeners() {
        bind_login.setOnClickListener(this);
        sendAuthCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from views other than these two ids are ignored.
        switch (view.getId()) {
            case (R.id.tv_get_captha):
                onClickSendAuthcode();
                break;

            case (R.id.bind_login):
                bindAndlogin();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /***
     * 发送验证码
     */
    private void onClickSendAuthcode() {
        String number = phoneNumber.getText().toString().trim();
        // The trimmed number must be non-empty and pass isMobileNO. Disabling the button before
        // the request stops repeat sends during the 60 seconds.
        if (!TextUtils.isEmpty(number) && StringUtil.isMobileNO(number)) {
            setUnable();
            getAutoCode(number);
        } else {
            ValnorixToast.makeShortText(getResources().getString(R.string.register_mobile_error));
        }
    }

    /***
     * 设置获取验证码按钮不可用并开始倒计时
     */
    private void setUnable() {
        sendAuthCode.setEnabled(false);
        mCountDownTimer.start();
    }

    /**
     * Stops a running countdown and restores the button at once, so the user can retry at once
     * instead of waiting out the timer.
     */
    private void cancleCountDown() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
        countDownFinish();
    }

    private void countDownFinish() {
        sendAuthCode.setEnabled(true);
        sendAuthCode.setText(getString(R.string.get_authcode));
    }

    /***
     * 发送验证码
     *
     * @param mobile 手机号
     */
    private void getAutoCode(String mobile) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("mobile", mobile));
        // The request is tagged with source "register", the same flow name that bindAndlogin posts
        // to.
        params.add(new BasicNameValuePair("source", "register"));
        APIWrapper.get(this, params, ServerConfig.URL_SEND_SMS, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                cancleCountDown();
                ValnorixToast.showErrorMessage(e, "获取验证码失败");
            }

            @Override
            public void onComplete(String response) {
                CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                // Only a parsed reply with a non-zero code counts as failure and stops the
                // countdown. With code 0 or a reply that fails to parse, the timer keeps running.
                if (null != model && 0 != model.code) {
                    cancleCountDown();
                    ValnorixToast.makeShortText(model.message);
                }
            }
        });
    }

    /***
     * 绑定手机号并直接登录
     */
    private void bindAndlogin() {
        // Unlike the send flow, these values are not trimmed and the number format is not checked.
        // Only emptiness is tested, in the order phone, password, code, and only the first empty
        // field gets a toast.
        final String pwd = passWord.getText().toString();
        final String mobile = phoneNumber.getText().toString();
        String verifycode = register_captcha.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ValnorixToast.makeShortText(R.string.bind_mobile_error);
        } else if (TextUtils.isEmpty(pwd)) {
            ValnorixToast.makeShortText(R.string.bind_password_empty);
        } else if (TextUtils.isEmpty(verifycode)) {
            ValnorixToast.makeShortText(R.string.bind_authcode_empty);
        } else {
            // 隐藏手机键盘
            Util.hideInputMethod(this, passWord);
            // The phone number is stored before the server answers, so it stays saved even if
            // binding fails.
            CommonPreference.setStringValue(CommonPreference.kUserLoginPhoneNumber, mobile); // 记住手机号
            // Both callbacks dismiss this dialog, so it closes whether the request succeeds or
            // fails.
            showDialog(getString(R.string.register_verify));
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("password", pwd));
            params.add(new BasicNameValuePair("mobile", mobile));
            // The server receives the code exactly as typed; it is not trimmed.
            params.add(new BasicNameValuePair("verifycode", verifycode));
            APIWrapper.post(this, params, ServerConfig.URL_REGISTER_MLS, new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {
                    dismissDialog();
                    ValnorixToast.showErrorMessage(e, "绑定失败");
                }

                @Override
                public void onComplete(String response) {
                    dismissDialog();
                    AccountInfoModel accountInfoModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, AccountInfoModel.class);
                    if (null != accountInfoModel) {
                        // Any non-empty server message is shown, whether the call succeeded or
                        // not.
                        if (!TextUtils.isEmpty(accountInfoModel.message)) {  //全局toast
                            ValnorixToast.makeShortText(accountInfoModel.message);
                        }

                        // Code 0 means success; the keyboard is hidden and the screen closes. Any
                        // other code leaves the screen open with the entered values, so the user
                        // can correct and resubmit.
                        if (null != accountInfoModel && 0 == accountInfoModel.code) {
                            Util.hideInputMethod(ActivityBindLogin.this, passWord);
                            finish();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The activity is unregistered before the superclass teardown runs.
        removeActivity(this);  // 从管理器中删除
        super.onDestroy();
    }
}
