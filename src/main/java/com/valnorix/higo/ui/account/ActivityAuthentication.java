/*
 * Collects a name and an 18-character ID number for seller onboarding and runs real-name
 * verification through Alipay. Submitting asks the server for a certify id and URL, opens Alipay
 * with the encoded URL and sets isAlipayPay. When the user comes back, onResume queries the result
 * for that certify id and finishes the screen on success. If no app handles the Alipay scheme, a
 * notice dialog is shown and no request is made.
 */
package com.valnorix.higo.ui.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.im.util.KeyboardUtils;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商品入驻-》实名认证信息填写
 */
public class ActivityAuthentication extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll;
    private EditText etName;
    private EditText etNumber;
    private TextView tvAuthentication;
    /**
     * Set from the server's certify response and sent back in the result query; onResume does
     * nothing while it is empty.
     */
    private String certifyId;

    private int fromType;
    /**
     * True between opening Alipay and the next onResume, so the result query runs once per Alipay
     * launch.
     */
    private boolean isAlipayPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both conditions are needed, so the first resume after onCreate, which comes before any
        // Alipay launch, does not query.
        if (!TextUtils.isEmpty(certifyId)) {
            if (isAlipayPay) {
                onUpdateAuthentication();
                isAlipayPay = false;
            }
        }
    }

    @Override
    protected void getViews() {
        super.getViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("卖家入驻");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.closeSoftKeyboard(ActivityAuthentication.this);
                finish();
            }
        });
        etName = (EditText) findViewById(R.id.et_name);
        etNumber = (EditText) findViewById(R.id.et_number);
        ll = (LinearLayout) findViewById(R.id.ll);
        tvAuthentication = (TextView) findViewById(R.id.tv_authentication);
        // The button starts disabled; the watchers below turn it on once both fields pass their
        // checks.
        tvAuthentication.setEnabled(false);
        openKeyBoard(etName);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = etNumber.getText().toString();
                // Each watcher checks its own field and the other one, so the button state is
                // right whichever field changed last; for example, a 1-character name with a
                // 17-character number stays disabled, and typing the 18th character enables it.
                // Only lengths are checked, not the characters themselves.
                if (s.length() >= 1 && number.length() == 18) {
                    tvAuthentication.setBackgroundResource(R.drawable.bg_login_red);
                    tvAuthentication.setEnabled(true);
                } else {
                    tvAuthentication.setBackgroundResource(R.drawable.bg_login_code);
                    tvAuthentication.setEnabled(false);
                }
            }
        });
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = etName.getText().toString();
                if (s.length() == 18 && name.length() >= 1) {
                    tvAuthentication.setBackgroundResource(R.drawable.bg_login_red);
                    tvAuthentication.setEnabled(true);
                } else {
                    tvAuthentication.setBackgroundResource(R.drawable.bg_login_code);
                    tvAuthentication.setEnabled(false);
                }
            }
        });
    }

    /**
     * Focuses the field at once but shows the soft keyboard 200 ms later from a Timer thread, then
     * moves the cursor to the end of the existing text.
     */
    public void openKeyBoard(final EditText mEditText) {
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, 0);
                mEditText.setSelection(mEditText.getText().length());
            }
        }, 200);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        tvAuthentication.setOnClickListener(this);
        ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll:
                KeyboardUtils.closeSoftKeyboard(this);
                break;
            case R.id.tv_authentication:
                KeyboardUtils.closeSoftKeyboard(ActivityAuthentication.this);
                // The Alipay check comes first, so without an Alipay handler no server request is
                // made.
                if (isAliPayInstalled(ActivityAuthentication.this)) {
                    requestAuthentication();
                } else {
                    showdialog();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Wraps the URL-encoded certify URL in an alipays scheme link; returns false when encoding or
     * starting the activity throws, and true otherwise.
     */
    public static boolean openAlipayPayPage(Context context, String certifyUrl) {
        try {
            String encodeString = StringUtil.encodeString(certifyUrl);
            String alipayqr = "alipays://platformapi/startapp?appId=20000067&url=" + encodeString;
            openUri(context, alipayqr);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void openUri(Context context, String s) {
        // The action string is the value of Intent.ACTION_VIEW.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
        context.startActivity(intent);
    }

    /**
     * 请求阿里支付宝实名认证
     */
    private void requestAuthentication() {
        String name = etName.getText().toString();
        String number = etNumber.getText().toString();

        // Empty fields are left out of the query; through the button both are normally present,
        // since it is enabled only when both have content.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(name)) {
            params.add(new BasicNameValuePair("cert_name", name));
        }
        if (!TextUtils.isEmpty(number)) {
            params.add(new BasicNameValuePair("cert_no", number));
        }

        APIWrapper.get(this, "stock/account/GetUserCertifyInfo", params, true, new RequestListener<AuthenticationModel>() {
            @Override
            public void onComplete(AuthenticationModel result) {
                if (result != null) {
                    if (result.code == 0) {
                        certifyId = result.data.certify_id;
                        openAlipayPayPage(ActivityAuthentication.this, result.data.certify_url);
                        // The flag is set after the launch call so that the next onResume runs the
                        // result query.
                        isAlipayPay = true;
                    } else {
                        // Any non-zero code shows the server's message and leaves certifyId and
                        // the flag unchanged.
                        ValnorixToast.makeShortText(result.message);
                    }
                }
            }

            // A network error gives no feedback and changes no state.
            @Override
            public void onException(RequestException e) {

            }
        });
    }

    /**
     * 查询实名认证结果
     */
    private void onUpdateAuthentication() {
        // certify_id is sent only when present, and onResume calls this method only after checking
        // that it is non-empty.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(certifyId)) {
            params.add(new BasicNameValuePair("certify_id", certifyId));
        }

        APIWrapper.get(this, "stock/account/QueryUserCertifyResult", params, true, new RequestListener<AuthenticationModel>() {
            @Override
            public void onComplete(AuthenticationModel result) {
                if (result != null) {
                    // Code 0 closes the screen; any other code shows the message and keeps the
                    // screen open so the user can submit again.
                    if (result.code == 0) {
                        //请求成功
                        finish();
                    } else {
                        ValnorixToast.makeShortText(result.message);
                    }

                }
            }

            @Override
            public void onException(RequestException e) {

            }
        });
    }

    /**
     * 展示提示窗
     */
    private void showdialog() {
        // Both callbacks are empty, so the dialog only informs, and either button leaves the form
        // as it was.
        OrderDiglog.showCustomDialog(ActivityAuthentication.this, "温馨提示", "目前实名认证只支持支付宝身份证验证，若有疑问，请联系 HIGO 客服。",
                "", false, "知道了", true, new OrderDiglog.CustomDialogClickListener() {
                    @Override
                    public void onSureClicked() {

                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });

    }

    /**
     * 判断手机是否安装了支付宝
     */
    public static boolean isAliPayInstalled(Context context) {
        // Checks whether any installed activity can handle the alipays scheme instead of looking
        // up a package name; resolveActivity returns null when none can.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = it.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
}
