/*
 * Lets the signed-in user replace the phone number bound to their account. They request an SMS
 * code for the new number, then submit the number and the code; on success the activity stores the
 * number locally and finishes with RESULT_OK. onCreate builds a 60-second countdown that locks the
 * get-code button, and any failed or rejected SMS request cancels it through cancleCountDown so
 * the button comes back at once. The view fields are filled in getViews and wired in setListeners,
 * and they must be set before any click or timer tick touches them.
 */
package com.valnorix.higo.ui.setting;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.account.WeChatLoginModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Description  换绑手机
 */
public class ActivityChangeBindPhoneNumer extends BaseActivity implements View.OnClickListener {
    /**
     * Current account from HiGo, read in onCreate. Its token authenticates the change request, and
     * its mobil field is overwritten after a successful rebind.
     */
    private Account account;
    private EditText phoneNumberTv;
    private View ivClose;
    private EditText captchaTv;
    private TextView messageTv;
    private TextView tvDone;
    private TextView tvGetCaptcha;
    private WeChatLoginModel mModel;
    private String mobile = "";

    private CountDownTimer mCountDownTimer;

    /**
     * Starts the screen for a result. The caller gets RESULT_OK only after a successful rebind;
     * closing or backing out leaves the default canceled result.
     */
    public static void openResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, ActivityChangeBindPhoneNumer.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mModel = (WeChatLoginModel) getIntent().getSerializableExtra("WeChatLoginModel");
        hideSoftInputOutsideEditText();
        setContentView(R.layout.activity_change_bind_phone_number);

        // Counts down 60 s, ticking once a second. Each tick shows the whole seconds left and
        // greys the button; for example, 42 500 ms left gives 42500 / 1000 = 42. onFinish restores
        // the button.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String text = String.format(getString(R.string.authcode_shengyu), millisUntilFinished / 1000);
                tvGetCaptcha.setText(text);
                tvGetCaptcha.setBackgroundColor(getResources().getColor(R.color.common_gray));
            }

            @Override
            public void onFinish() {
                countDownFinish();
            }
        };

        account = HiGo.getInstance().getAccount();
    }

    @Override
    protected void getViews() {

        phoneNumberTv = (EditText) findViewById(R.id.phoneNumber);
        captchaTv = (EditText) findViewById(R.id.captcha);
        tvDone = (TextView) findViewById(R.id.tv_done);
        messageTv = (TextView) findViewById(R.id.message);
        tvGetCaptcha = (TextView) findViewById(R.id.tv_get_captcha);
        ivClose = findViewById(R.id.close);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setListeners() {

        tvDone.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvGetCaptcha.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Reports the click to AspectHelper, with the static join point built in initJoinPoints,
        // before the normal handling runs.
        AspectHelper.aspectOf().onClick(Factory.makeJP(onClickJoinPoint, this, this, view));
        switch (view.getId()) {
            case R.id.close:
                finish();

                break;
            case R.id.tv_get_captcha://获取验证码
                onClickGetCaptcha();
                break;
            case R.id.tv_done:
                finishChangeBind();
                break;
            default:
                break;
        }
    }

    /**
     * Description 处理获取验证码事件
     */
    private void onClickGetCaptcha() {
        // Only emptiness is checked here, so the number's format is left to the server. The button
        // is disabled and the countdown started before the request goes out, so a second tap
        // cannot send another SMS while this one is pending.
        String phoneNum = phoneNumberTv.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNum)) {
            setUnable();
            getAutoCode(phoneNum);
        } else {
            ValnorixToast.makeShortText(getResources().getString(R.string.register_mobile_error));
        }
    }

    private void setUnable() {
        tvGetCaptcha.setEnabled(false);
        mCountDownTimer.start();
    }

    /**
     * Description 发现网络异常要取消倒计时
     */
    private void cancleCountDown() {
        // Stops the timer and restores the button immediately instead of waiting out the rest of
        // the 60 s.
        mCountDownTimer.cancel();
        countDownFinish();
    }

    /**
     * Description 倒计时结束
     */
    private void countDownFinish() {
        tvGetCaptcha.setEnabled(true);
        tvGetCaptcha.setBackgroundColor(getResources().getColor(R.color.common_red));
        tvGetCaptcha.setText("获取短信验证码");
    }

    /**
     * Requests an SMS code with source change_mobile. A network failure, an unparseable reply or a
     * non-zero code re-enables the button. Only a parsed model's message is shown, so a parse
     * failure shows no toast. On success the countdown keeps running.
     */
    private void getAutoCode(String mobileNum) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", mobileNum));
        params.add(new BasicNameValuePair("source", "change_mobile"));
        APIWrapper.get(this, params, ServerConfig.URL_SEND_SMS, new RequestListener<String>() {

            @Override
            public void onException(RequestException ex) {
                cancleCountDown();
                ValnorixToast.showErrorMessage(ex, "获取验证码失败");
            }

            @Override
            public void onComplete(String result) {
                CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, CommonModel.class);
                if (model == null || model.code != 0) {
                    cancleCountDown();
                    if (model != null) {
                        ValnorixToast.makeShortText(model.message);
                    }
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 完成手机绑定
     */
    private void finishChangeBind() {
        String captchaStr = captchaTv.getText().toString().trim();  //验证码
        String mobile = phoneNumberTv.getText().toString().trim();//手机号
        // The number is checked before the code, so only one toast appears, for the first missing
        // field.
        if (TextUtils.isEmpty(mobile)) {
            ValnorixToast.makeShortText(R.string.register_mobile_error);
        } else if (TextUtils.isEmpty(captchaStr)) {
            ValnorixToast.makeShortText(R.string.register_authcode_empty);
        } else {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("mobile", mobile));
            params.add(new BasicNameValuePair("verifycode", captchaStr));
            params.add(new BasicNameValuePair("type", "mobile"));
            params.add(new BasicNameValuePair("access_token", account.token));
            // The reply is parsed straight into ChangeLoginOptionsModel by the listener's type. A
            // network failure shows nothing and leaves the screen open.
            APIWrapper.get(this, params, "account/changeLoginOptions", new RequestListener<ChangeLoginOptionsModel>() {
                @Override
                public void onException(RequestException ex) {
                }

                @Override
                public void onComplete(ChangeLoginOptionsModel model) {
                    // There are two levels of error. A non-zero outer code or missing data shows
                    // model.message. A zero outer code with a non-zero data.error_code shows
                    // data.message. Only error_code 0 counts as success, and a null model does
                    // nothing.
                    if (model != null) {
                        if (model.code == 0 && model.data != null) {
                            if (model.data.error_code == 0) {  //绑定成功
                                ValnorixToast.makeShortText("换绑成功");
                                // The number is written to the account and persisted before the
                                // activity finishes, so later reads of the account see the new
                                // number. RESULT_OK then tells the caller that the rebind
                                // happened.
                                account.mobil = mobile + "";
                                account.saveToPreference();
                                CommonPreference.setBindingMobile(true);
                                setResult(RESULT_OK);
                                finish();
                            } else {

                                if (!TextUtils.isEmpty(model.data.message)) {
                                    ValnorixToast.makeShortText(model.data.message);
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(model.message)) {
                                ValnorixToast.makeShortText(model.message);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the timer so that no later tick touches the views of a destroyed activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        removeActivity(this);
        super.onDestroy();
    }

    /**
     * Static join point describing onClick. It is created once when the class loads and is passed
     * to AspectHelper with each click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ActivityChangeBindPhoneNumer.java", ActivityChangeBindPhoneNumer.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.setting.ActivityChangeBindPhoneNumer", "android.view.View", "view", "", "void"), 111);
    }
}
