/*
 * Checks a phone number by SMS code before the bound number is changed. The field is prefilled
 * from the account's mobile. Asking for a code with a non-empty number disables the button, starts
 * a 60-second countdown and requests an SMS with source verify_mobile, and any failure cancels the
 * countdown. next posts the number and code to verifycode/check and, on code 0, shows a confirm
 * dialog whose onCancelClicked opens ActivityChangeBindPhoneNumer with request code 90. A
 * RESULT_OK from that screen is passed back to the opener, and onDestroy stops the timer.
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
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.account.WeChatLoginModel;
import com.valnorix.higo.ui.cart.shopcart.util.DialogUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityValidatePhoneNumer extends BaseActivity implements View.OnClickListener {
    private EditText phoneNumberTv; // 输入手机号
    private EditText captchaTv; // 输入验证码
    private TextView next; // 下一步
    private TextView messageTv;
    private TextView tvGetCaptcha;
    private View ivClose;

    /**
     * Created in onCreate and nulled in onDestroy; cancleCountDown checks for null, so an SMS
     * reply that arrives after destruction does nothing.
     */
    private CountDownTimer mCountDownTimer;
    private WeChatLoginModel mModel;
    /**
     * Starts empty and is filled only when the account has a non-empty mobile.
     */
    private String mobile = "";


    public static void openResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivityValidatePhoneNumer.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = (WeChatLoginModel) getIntent().getSerializableExtra("WeChatLoginModel");
        hideSoftInputOutsideEditText();
        setContentView(R.layout.activity_validate_phone_number);

        // Runs 60 seconds in total with one tick per second; each tick relabels the button with
        // the seconds left, and onFinish restores it.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 45500 ms left shows 45.
                String text = String.format(getString(R.string.authcode_shengyu), millisUntilFinished / 1000);
                tvGetCaptcha.setText(text);
                tvGetCaptcha.setBackgroundColor(getResources().getColor(R.color.common_gray));
            }

            @Override
            public void onFinish() {
                countDownFinish();
            }
        };
    }

    @Override
    protected void getViews() {
        phoneNumberTv = (EditText) findViewById(R.id.phoneNumber);
        captchaTv = (EditText) findViewById(R.id.captcha);
        next = (TextView) findViewById(R.id.next);
        messageTv = (TextView) findViewById(R.id.message);
        tvGetCaptcha = (TextView) findViewById(R.id.tv_get_captcha);
        ivClose = findViewById(R.id.close);
    }

    @Override
    protected void initViews() {
        // When the account has no number, mobile stays empty and the field starts blank.
        if (!TextUtils.isEmpty(HiGo.getInstance().getAccount().mobil))
            mobile = HiGo.getInstance().getAccount().mobil;

        if (mobile != null) {
            phoneNumberTv.setText(mobile);
            // Puts the cursor after the prefilled digits.
            phoneNumberTv.setSelection(mobile.length());
        }
    }

    @Override
    protected void setListeners() {
        next.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvGetCaptcha.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.tv_get_captcha:
                onClickGetCaptcha();
                break;
            case R.id.next: {
                next();
            }
            break;
            default:
                break;
        }
    }

    private void onClickGetCaptcha() {
        // Reads the number as typed, which may differ from the prefilled value.
        String mobile = phoneNumberTv.getText().toString().trim();

        if (!TextUtils.isEmpty(mobile)) {
            // Disables the button before sending, so repeated taps cannot send several requests
            // while the countdown runs.
            setUnable();
            getAutoCode(mobile);
        } else {
            ValnorixToast.makeShortText(getResources().getString(R.string.register_mobile_error));
        }
    }

    private void setUnable() {
        tvGetCaptcha.setEnabled(false);
        mCountDownTimer.start();
    }

    /**
     * Stops the countdown early and restores the button at once; the code-request callbacks call
     * this on failure.
     */
    private void cancleCountDown() {
        if (mCountDownTimer == null) {
            return;
        }
        mCountDownTimer.cancel();
        countDownFinish();
    }

    private void countDownFinish() {
        tvGetCaptcha.setEnabled(true);
        tvGetCaptcha.setBackgroundColor(getResources().getColor(R.color.common_red));
        tvGetCaptcha.setText("获取短信验证码");
    }

    /**
     * On an exception or a non-zero code, the countdown is cancelled so the user can ask again
     * straight away.
     */
    private void getAutoCode(String mobile) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("mobile", mobile));
        //获取验证码的目的，验证码渠道应为verify_mobile
        params.add(new BasicNameValuePair("source", "verify_mobile"));

        APIWrapper.get(this, params, ServerConfig.URL_SEND_SMS, new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                cancleCountDown();
                ValnorixToast.showErrorMessage(e, "获取验证码失败");
            }

            @Override
            public void onComplete(String data) {

                CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, CommonModel.class);
                // A zero code leaves the countdown running until it ends by itself.
                if (model.code != 0) {
                    cancleCountDown();
                    ValnorixToast.makeShortText(model.message);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void next() {
        // 获取输入的验证码
        final String captcha = captchaTv.getText().toString().trim();
        final String mobile = phoneNumberTv.getText().toString().trim();

        // The checks run in order, so with both fields empty only the mobile message is shown.
        if (TextUtils.isEmpty(mobile)) {
            ValnorixToast.makeShortText(R.string.register_mobile_error);
        } else if (TextUtils.isEmpty(captcha)) {
            ValnorixToast.makeShortText(R.string.register_authcode_empty);
        } else {
            final List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("mobile", mobile));
            params.add(new BasicNameValuePair("verifycode", captcha));
            // The check names the channel the code was requested on, "verify_mobile".
            params.add(new BasicNameValuePair("source", "verify_mobile"));

            // The server decides whether the code matches; the number is not compared with the
            // account's here.
            APIWrapper.post(this, params, "verifycode/check", new RequestListener<String>() {

                @Override
                public void onException(RequestException e) {
                }

                @Override
                public void onComplete(String data) {

                    CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, CommonModel.class);
                    // Only a zero code goes on to the dialog; otherwise the server message is
                    // shown and the screen stays open.
                    if (model.code == 0) {
                        DialogUtil.showCustomDialog(ActivityValidatePhoneNumer.this, "HIGO在更换绑定手机号码时要将当前绑定关系解除。请选择是否更换。", "确定", false, "取消", false, new DialogUtil.CustomDialogClickListener() {
                            @Override
                            public void onSureClicked() {

                            }

                            @Override
                            public void onCancelClicked() {
                                // Reuses request code 90 so that onActivityResult below recognises
                                // the change screen's reply.
                                ActivityChangeBindPhoneNumer.openResult(ActivityValidatePhoneNumer.this, ActivityPhoneNumber.Request_Change_Bind_Phone_Number);
                            }
                        });
                    } else {
                        ValnorixToast.makeShortText(model.message);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the change screen's success back to ActivityPhoneNumber, which then closes as
        // well.
        if (requestCode == ActivityPhoneNumber.Request_Change_Bind_Phone_Number && resultCode == RESULT_OK) {
            setResult(RESULT_OK); // 返回上一个activity
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelled so that no further tick touches the views after destruction; nulling makes
        // cancleCountDown return early for any late reply.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        removeActivity(this);
        super.onDestroy();
    }
}
