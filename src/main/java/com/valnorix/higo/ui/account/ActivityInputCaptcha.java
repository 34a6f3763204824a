/*
 * Screen for entering an SMS verification code sent to the phone number passed to openOnResult;
 * actionType decides what a completed code does: bind the number to the current account, log in
 * with it, or check it with the server and go on to ActivitySetPassword for registration or a
 * password reset. A countdown on the resend button starts in onCreate from the second extra,
 * keeping the button disabled and showing the seconds left until countDownFinish re-enables it. A
 * resend calls the SMS endpoint, and a successful send starts a fresh 60-second countdown.
 * Outcomes go back to the caller through setResult: login returns the raw server response, and the
 * set-password path forwards RESULT_OK from the child screen via onActivityResult.
 */
package com.valnorix.higo.ui.account;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.background.model.account.AccountInfoModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 输入验证码
 * actionType 参数：
 * 5:codeLogin
 * 4：resetPassword
 * 3：forgetPassword
 * 2:register
 * 1:bind_mobile
 * 0：unknown
 */

public class ActivityInputCaptcha extends BaseActivity implements View.OnClickListener {

    /**
     * Account taken once in onCreate; mobileBind writes the newly bound number into it and saves
     * it to preferences.
     */
    private Account account;

    private TextView tipsTv;

    private VerificationCodeView captchaEt;

    private TextView reSendBtn;

    private ImageView close;

    /**
     * Length in seconds of the first countdown, read from the second extra in initViews with 60 as
     * default; countdowns after a successful resend use a fixed 60 instead.
     */
    private int second;
    /**
     * One of the ACTION_TYPE constants; inputComplete switches on it to pick bind, login or a code
     * check, and onClickGetCaptcha uses it to pick the resend endpoint variant.
     */
    private int actionType;
    private String mPhoneNum;

    public static final int ACTION_TYPE_UNKNOWN = 0;
    public static final int ACTION_TYPE_MOBILE_BIND = 1;
    public static final int ACTION_TYPE_USER_REGISTER = 2;
    public static final int ACTION_TYPE_FORGET_PASSWORD = 3;
    public static final int ACTION_TYPE_RESET_PASSWORD = 4;
    public static final int ACTION_TYPE_LOGIN = 5;
    /**
     * Request code used when opening ActivitySetPassword; onActivityResult finishes this screen
     * only for results carrying this code.
     */
    public static final int Request_Finish = 90;

    /**
     * These strings are sent as the source parameter to verifycode/check; reset and forget
     * password both use the reset_password value.
     */
    public static final String VERIFYCODE_CHECK_SOURCE_REGISTER = "register";
    public static final String VERIFYCODE_CHECK_SOURCE_RESET_PASSWORD = "reset_password";

    /**
     * Whether the bind response offered a new-user coupon page; it is stored in CommonPreference
     * and decides whether the award screen opens.
     */
    private boolean isHasCoupon = false;


    /**
     * The three extras are read back in initViews under the same keys, and code is the request
     * code the caller later sees in its own onActivityResult.
     */
    public static void openOnResult(Activity activity, int second, int code, String phoneNum, int actionType) {
        Intent intent = new Intent(activity, ActivityInputCaptcha.class);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("actionType", actionType);
        intent.putExtra("second", second);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Shared countdown: replaced on each successful resend, stopped by cancleCountDown and
     * cancelled and cleared in onDestroy.
     */
    private CountDownTimer mCountDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSoftInputOutsideEditText();
        setContentView(R.layout.activity_input_captcha);
        account = HiGo.getInstance().getAccount();
        // Its length comes from second at construction time, so second must already hold the
        // intent value here; with 60 it runs 60,000 ms in 1,000 ms ticks.
        mCountDownTimer = new CountDownTimer( second * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Whole seconds left by integer division, so 42,700 ms remaining shows 42.
                String str = String.format(
                        getString(R.string.login_time),
                        millisUntilFinished / 1000);
                reSendBtn.setTextColor(getResources().getColor(
                        R.color.common_999999));
                reSendBtn.setText(str);
            }

            public void onFinish() {
                countDownFinish();
            }
        };
        // Keeps resend unusable until the countdown's onFinish calls countDownFinish.
        reSendBtn.setEnabled(false);
        mCountDownTimer.start();
    }

    @Override
    protected void getViews() {
        close = (ImageView) findViewById(R.id.close);
        tipsTv = (TextView) findViewById(R.id.tips);
        captchaEt = (VerificationCodeView) findViewById(R.id.captcha);
        reSendBtn = (TextView) findViewById(R.id.reSend);
    }

    @Override
    protected void initViews() {
        mPhoneNum = getIntent().getStringExtra("phoneNum");
        actionType = getIntent().getIntExtra("actionType",ACTION_TYPE_UNKNOWN);
        // Missing extras fall back to ACTION_TYPE_UNKNOWN and a 60-second countdown.
        second = getIntent().getIntExtra("second",60);
        // The phone number is wrapped in a black font tag so Html.fromHtml renders it distinct
        // from the grey-free prompt text.
        String msg = "验证码已通过短信发送至 " + "<font color='#000000'>" + mPhoneNum + "</font>";
        tipsTv.setText(Html.fromHtml(msg));
    }

    @Override
    protected void setListeners() {
        close.setOnClickListener(this);
        reSendBtn.setOnClickListener(this);
        // inputComplete fires once the code view reports its input complete, so no confirm button
        // is needed; the code itself is read later through getInputContent.
        captchaEt.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                switch(actionType){
                    case ACTION_TYPE_MOBILE_BIND:
                        mobileBind();
                        break;
                    case ACTION_TYPE_USER_REGISTER:{
                        checkCaptchaCode(VERIFYCODE_CHECK_SOURCE_REGISTER);
                        break;
                    }
                    // Reset and forget password share one check source and both continue to
                    // ActivitySetPassword with the current actionType.
                    case ACTION_TYPE_RESET_PASSWORD:
                    case ACTION_TYPE_FORGET_PASSWORD:{
                        checkCaptchaCode(VERIFYCODE_CHECK_SOURCE_RESET_PASSWORD);
                        break;
                    }
                    case ACTION_TYPE_LOGIN:
                        login();
                        break;
                    // An unknown action type does nothing when the code is complete.
                    case ACTION_TYPE_UNKNOWN:
                    default:
                        break;
                }
            }

            @Override
            public void deleteContent() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            case R.id.reSend:
                onClickGetCaptcha();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the set-password screen ends this screen, passing RESULT_OK on to
        // the caller with an empty intent; other results leave the user here to retry.
        if(requestCode == Request_Finish){
            if(resultCode == RESULT_OK){
                Intent intent = new Intent();
                setResult(RESULT_OK,intent);
                this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to reSendBtn after the screen is gone.
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Requires mCountDownTimer to be non-null, which holds from onCreate until onDestroy; it stops
     * ticking and immediately shows the re-enabled resend state.
     */
    private void cancleCountDown() {
        mCountDownTimer.cancel();
        countDownFinish();
    }

    /**
     * Shared end state for a finished or aborted countdown: enabled, red, with the retry label.
     */
    private void countDownFinish() {
        reSendBtn.setEnabled(true);
        reSendBtn.setTextColor(getResources().getColor(R.color.common_red));
        reSendBtn.setText("重新获取");
    }

    private void onClickGetCaptcha() {
        if (!TextUtils.isEmpty(mPhoneNum)) {
            // Disabled before the request so repeated taps cannot send several SMS requests while
            // one is pending; the callbacks decide when it is enabled again.
            reSendBtn.setEnabled(false);
            //判断是验证码登录还是获取验证码
            if(actionType == ACTION_TYPE_LOGIN){
                codeLogin(mPhoneNum);
            } else {
                getAutoCode(mPhoneNum);
            }
        } else {
            ValnorixToast
                    .makeShortText(getResources().getString(R.string.register_mobile_error));
        }
    }


    /**
     * Gives the field focus now, then after a 200 ms delay, on the Timer's own thread, asks the
     * input method service to show the keyboard and moves the cursor to the end of the text.
     */
    public void openKeyBoard(final EditText mEditText) {
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getApplication()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                mEditText.setSelection(mEditText.getText().length());
            }
        }, 200);
    }

    /**
     * 发送验证码
     *
     * @param mobile 手机号码
     */
    private void getAutoCode(String mobile) {
        // Resend for every action type except login: a GET to the SMS endpoint with source
        // account_completion.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("source", "account_completion"));
        APIWrapper.get(ActivityInputCaptcha.this, pairs,
                ServerConfig.URL_SEND_SMS, new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {
                        // Stops any running countdown and shows the retry state before the error
                        // toast.
                        cancleCountDown();
                        ValnorixToast.showErrorMessage(e, "获取验证码失败");
                        reSendBtn.setEnabled(true);
                    }

                    @Override
                    public void onComplete(String response) {
                        VerificationCodeModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, VerificationCodeModel.class);
                        // An unparsable response only restores the retry state, with no message.
                        if (model == null) {
                            cancleCountDown();
                            return;
                        }
                        if (model.code == 0) { // 成功,需要倒计时重发
                            // A new 60-second timer replaces the field, so cancleCountDown and
                            // onDestroy act on this one from now on.
                            mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    String str = String.format(
                                            getString(R.string.login_time),
                                            millisUntilFinished / 1000 );
                                    reSendBtn.setTextColor(getResources().getColor(
                                            R.color.common_999999));
                                    reSendBtn.setText(str);
                                }

                                public void onFinish() {
                                    countDownFinish();
                                }
                            };
                            reSendBtn.setEnabled(false);
                            mCountDownTimer.start();

                        } else { // 其他情况，重新发送
                            // A non-zero code shows the server's message and leaves the button
                            // ready for another try.
                            cancleCountDown();
                            ValnorixToast.makeShortText(model.message);
                        }
                        // The button stays disabled while a new countdown runs; the else branch
                        // has already enabled it through cancleCountDown.
                        reSendBtn.setEnabled(model.code != 0);
                    }
                });
    }

    /**
     * 发送验证码
     *
     * @param mobile 手机号码
     */
    private void codeLogin(String mobile) {
        // Resend for code login: same endpoint but sent as POST with source auto_login_register;
        // the result handling matches getAutoCode.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("mobile", mobile));
        pairs.add(new BasicNameValuePair("source", "auto_login_register"));
        APIWrapper.post(ActivityInputCaptcha.this, pairs,
                ServerConfig.URL_SEND_SMS, new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {
                        // As in getAutoCode, a failure stops the countdown and re-enables the
                        // button.
                        cancleCountDown();
                        ValnorixToast.showErrorMessage(e, "获取验证码失败");
                    }

                    @Override
                    public void onComplete(String response) {
                        VerificationCodeModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, VerificationCodeModel.class);
                        if (model == null) {
                            cancleCountDown();
                            return;
                        }
                        if (model.code == 0) { // 成功,需要倒计时重发
                            mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    String str = String.format(
                                            getString(R.string.login_time),
                                            millisUntilFinished / 1000 );
                                    reSendBtn.setTextColor(getResources().getColor(
                                            R.color.common_999999));
                                    reSendBtn.setText(str);
                                }

                                public void onFinish() {
                                    countDownFinish();
                                }
                            };
                            reSendBtn.setEnabled(false);
                            mCountDownTimer.start();

                        } else { // 其他情况，重新发送
                            cancleCountDown();
                            ValnorixToast.makeShortText(model.message);
                        }
                        // The button stays disabled while the new countdown is running; the else
                        // branch has already enabled it through cancleCountDown.
                        reSendBtn.setEnabled(model.code != 0);
                    }
                });
    }
    /**
     * 调用登录接口
     */
    private void login() {
        // Reads the entered code; an empty value sends nothing and shows no message.
        String password = captchaEt.getInputContent();
        if(!TextUtils.isEmpty(password)){
            // The phone number is stored before the request, so it is kept even when the login
            // fails.
            CommonPreference.setStringValue(CommonPreference.kUserLoginPhoneNumber, mPhoneNum);
            showDialog(getString(R.string.register_verify));
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("mobile", mPhoneNum));
            pairs.add(new BasicNameValuePair("verifycode", password));
            // Login by phone and code; the dialog shown above is dismissed in both callbacks.
            APIWrapper.get(this, "account/login_use_verify_code", pairs, false, new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {
                    dismissDialog();
                    ValnorixToast.makeShortText("登录失败");
                }

                @Override
                public void onComplete(String response) {
                    dismissDialog();
                    AccountInfoModel accountInfoModel =
                            GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, AccountInfoModel.class);
                    // A null parse result only dismisses the dialog and leaves the entered code in
                    // place.
                    if(accountInfoModel != null){
                        if (accountInfoModel != null
                                && accountInfoModel.code == 0) {
                            //关闭键盘
                            Util.hideInputMethod(ActivityInputCaptcha.this, captchaEt);

                            // The caller receives the raw JSON response under the response key and
                            // parses it itself.
                            Intent intent = new Intent();
                            intent.putExtra("response", response);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            setResult(RESULT_OK, intent);
                            ActivityInputCaptcha.this.finish();
                        } else {
                            // On a non-zero code the server message is shown and the boxes are
                            // cleared for a new entry.
                            ValnorixToast.makeShortText(accountInfoModel.message);
                            captchaEt.clearAllInputContent();
                        }
                    }
                }
            });
        }
    }

    /**
     * 绑定手机号
     */
    private void mobileBind() {
        //关闭键盘
        Util.hideInputMethod(this, captchaEt);
        // Bind path: the keyboard is hidden first, then an empty code stops with a toast and no
        // request.
        String verifycode = captchaEt.getInputContent();
        if (TextUtils.isEmpty(verifycode)) {
            ValnorixToast.makeShortText(R.string.register_authcode_empty);
        } else {
            List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
            // The access token is read from the current account at call time, not from the account
            // field.
            nameValues.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
            nameValues.add(new BasicNameValuePair("type", "mobile"));
            nameValues.add(new BasicNameValuePair("mobile", "" + mPhoneNum));
            nameValues.add(new BasicNameValuePair("verifycode", "" + verifycode));
            APIWrapper.get(this, nameValues, "account/bindLoginOptions", new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {

                }

                @Override
                public void onComplete(String response) {
                    AccountBindLoginOptionsModel abLoginOptionsModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, AccountBindLoginOptionsModel.class);
                    if (abLoginOptionsModel != null) {
                        if (abLoginOptionsModel.code == 0) {//bind success
                            // Success updates the binding flag and the stored account mobile
                            // before setting the result, so the caller sees the bound state.
                            CommonPreference.setBindingMobile(true);
                            account.mobil = "" + mPhoneNum;
                            account.saveToPreference();
                            //关闭键盘
                            Util.hideInputMethod(ActivityInputCaptcha.this, captchaEt);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            // Expects data to be present on success; a non-null
                            // new_user_coupon_page sets isHasCoupon to true, otherwise false.
                            if (abLoginOptionsModel.data.new_user_coupon_page != null) {
                                isHasCoupon = true;
                            } else {
                                isHasCoupon = false;
                            }
                            CommonPreference.setNewUserCouponStatus(isHasCoupon);
                            CommonPreference.saveAccountCompletionConfResponse(response);
                            // Reads back the value just stored, so the award screen opens exactly
                            // when a coupon page was returned.
                            if (CommonPreference.getNewUserCouponStatus()) {
                                ActivityAccountNewUserAward.open(ActivityInputCaptcha.this);
                            }
                            // Finishes even when the award screen was opened, leaving that screen
                            // on top for the user.
                            finish();
                        } else {
                            ValnorixToast.makeShortText(abLoginOptionsModel.message);
                            // Both clear calls run on a failed bind so the code view starts empty
                            // for another attempt.
                            captchaEt.clearAllInputContent();
                            captchaEt.clearInputContent();
                        }
                    }else{
                        captchaEt.clearAllInputContent();
                    }
                }
            });
        }
    }

    /**
     * Used for register, reset and forget password: checks the code with the server under the
     * given source and, on success, moves to ActivitySetPassword instead of finishing here.
     */
    private void checkCaptchaCode(String source) {
        //关闭键盘
        Util.hideInputMethod(this, captchaEt);
        String verifycode = captchaEt.getInputContent();
        if (TextUtils.isEmpty(verifycode)) {
            ValnorixToast.makeShortText(R.string.register_authcode_empty);
        } else {
            List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
            nameValues.add(new BasicNameValuePair("mobile", "" + mPhoneNum));
            nameValues.add(new BasicNameValuePair("verifycode", verifycode));
            nameValues.add(new BasicNameValuePair("source", source));
            APIWrapper.post(this, nameValues, "verifycode/check", new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {

                }

                @Override
                public void onComplete(String response) {
                    CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                    if (commonModel == null) {
                        captchaEt.clearAllInputContent();
                        return;
                    }
                    if(commonModel.code == 0){
                        //verify code success
                        ActivitySetPassword.openOnResult(ActivityInputCaptcha.this,Request_Finish,mPhoneNum,verifycode,actionType);
                    } else {
                        // A rejected code shows the server message and clears the boxes; a null
                        // parse result above clears them without a message.
                        ValnorixToast.makeShortText(commonModel.message);
                        captchaEt.clearAllInputContent();
                    }
                }
            });
        }
    }

}
