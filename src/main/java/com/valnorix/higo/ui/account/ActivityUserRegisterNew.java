/*
 * Takes a phone number and requests an SMS code by POST. On success it opens ActivityInputCaptcha
 * for a result under request code 90, passing the returned data, the number and mode 2. While the
 * request is pending the send button is disabled and grey; after either outcome it is restored in
 * red. When the captcha screen reports RESULT_OK, this screen returns RESULT_OK too and finishes,
 * so success travels back to its own caller.
 */
package com.valnorix.higo.ui.account;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 输入手机号码注册/找回密码页面
 */
public class ActivityUserRegisterNew extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for ActivityInputCaptcha; onActivityResult matches it to pass success back up.
     */
    public static final int Request_User_Register = 90;

    private ImageView close;
    private TextView tipsTv;
    private EditText phoneNumberEt;
    private TextView sendBtn;

    public static void open(Context context) {
        Intent intent = new Intent(context, ActivityUserRegisterNew.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register_new);
    }

    @Override
    protected void getViews() {
        close = (ImageView) findViewById(R.id.close);
        tipsTv = (TextView) findViewById(R.id.tips);
        phoneNumberEt = (EditText) findViewById(R.id.phoneNumber);
        sendBtn = (TextView) findViewById(R.id.send);
    }

    @Override
    protected void initViews() {
        tipsTv.setText("忘记密码或账号出现异常时，可通过该号码找回账号");
    }

    @Override
    protected void setListeners() {
        close.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.send:
                onClickGetCaptcha();
                break;
            default:
                break;
        }
    }

    /**
     * Back only finishes, without setting a result, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled captcha screen, leaves this screen open so the
        // number can be sent again.
        if (requestCode == Request_User_Register && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void onClickGetCaptcha() {
        String phoneNum = phoneNumberEt.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNum)) {
            // Disabled and greyed so that repeated taps do not send a second request while one is
            // pending.
            sendBtn.setEnabled(false);
            sendBtn.setBackgroundColor(getResources().getColor(R.color.common_gray));
            getAutoCode(phoneNum);
        } else {
            ValnorixToast.makeShortText(getResources().getString(R.string.register_mobile_error));
        }
    }

    private void getAutoCode(final String mobile) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
        nameValuePairs.add(new BasicNameValuePair("source", "register"));
        APIWrapper.post(ActivityUserRegisterNew.this, nameValuePairs, ServerConfig.URL_SEND_SMS, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取验证码失败");
                sendBtn.setEnabled(true);
                sendBtn.setBackgroundColor(getResources().getColor(R.color.common_red));
            }

            @Override
            public void onComplete(String response) {
                // If the response cannot be parsed, model is null. In that case a generic failure
                // message is shown and the button is re-enabled.
                VerificationCodeModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, VerificationCodeModel.class);
                // A null model and a non-zero code both go to the else branch. The response's data
                // is forwarded to the captcha screen unchanged.
                if (model != null && model.code == 0) {
                    ActivityInputCaptcha.openOnResult(ActivityUserRegisterNew.this, model.data, ActivityUserRegisterNew.Request_User_Register, mobile, 2);
                } else {
                    ValnorixToast.makeShortText(model != null ? model.message : "获取验证码失败");
                }
                // Restored on every completion path, including success, so the button works when
                // the user comes back from the captcha screen.
                sendBtn.setEnabled(true);
                sendBtn.setBackgroundColor(getResources().getColor(R.color.common_red));
            }
        });
    }


}
