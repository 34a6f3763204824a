/*
 * Collects a mobile number to bind to the account and requests an SMS code for it. As the user
 * types, the field is reformatted into groups of three, four and four digits. The send button is
 * enabled only at 13 characters, and a LoginMessageEvent from EventBus re-runs that check. Sending
 * strips whitespace and calls the SMS endpoint; on success it opens ActivityInputCaptcha with
 * request code 87, whose RESULT_OK this screen passes back before finishing. When opened from
 * login, the close button's cancel choice logs the user out.
 */
package com.valnorix.higo.ui.account;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.valnorix.higo.background.im.MyJoinGroupsUtil;
import com.valnorix.higo.background.im.TableMessageCountNew;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.ui.cart.shopcart.util.DialogUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityMobileBind extends BaseActivity implements View.OnClickListener {

    private ImageView close;
    private TextView sendBtn;
    private TextView tipsTv;
    private EditText phoneNumberEt;

    /**
     * Read from the isFromLogin extra in initViews; it decides whether the close button shows a
     * logout dialog or simply finishes.
     */
    private boolean mIsFromLogin;

    public static void open(Context context, boolean isFromLogin) {
        Intent intent = new Intent(context, ActivityMobileBind.class);
        intent.putExtra("isFromLogin", isFromLogin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_bind);
        // Paired with unregister in onDestroy, so getCopyString receives events only while this
        // activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void getViews() {
        close = (ImageView) findViewById(R.id.close);
        tipsTv = (TextView) findViewById(R.id.tips);
        phoneNumberEt = (EditText) findViewById(R.id.phoneNumber);
        sendBtn = (TextView) findViewById(R.id.send);

        openKeyBoard(phoneNumberEt);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCopyString(LoginMessageEvent emailAdapterEvent) {
        String number = phoneNumberEt.getText().toString();
        if (number.length() == 13) {
            sendBtn.setBackgroundResource(R.drawable.bg_login_red);
            sendBtn.setEnabled(true);
        } else {
            sendBtn.setBackgroundResource(R.drawable.bg_login_code);
            sendBtn.setEnabled(false);
        }
    }

    @Override
    protected void initViews() {
        mIsFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
        if (mIsFromLogin) {
            // Only the login path posts LoginSuccessEvent; the close button is shown on both
            // paths.
            EventBus.getDefault().post(new LoginSuccessEvent(LoginSuccessEvent.Event.LOGIN_SUCCESS_EVENT));
            close.setVisibility(View.VISIBLE);
        } else {
            close.setVisibility(View.VISIBLE);
        }

        tipsTv.setText("忘记密码或账号出现异常时，可通过该号码找回账号");
        phoneNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    return;
                }
                // Reformat the number as "xxx xxxx xxxx"
                StringBuilder sb = new StringBuilder();
                // Non-space characters are kept, and positions 3 and 8 are kept even when they
                // hold a space, so existing separators stay. When the built text reaches length 4
                // or 9 without ending in a space, a space is inserted before its last character.
                // Example: typing a fourth digit gives s = "1381", and sb grows to "1381" and
                // becomes "138 1".
                for (int i = 0; i < s.length(); i++) {
                    if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }

                // Rewriting only when the text differs ends the recursion: setText fires this
                // watcher again, and the second pass finds sb equal to s. The cursor goes just
                // after the edited character, one step further past an inserted space when typing,
                // or back when deleting. Example: for "1381", start = 3 and before = 0, and
                // sb.charAt(3) is a space, so index becomes 5, the end of "138 1".
                if (!sb.toString().equals(s.toString())) {
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    phoneNumberEt.setText(sb.toString());
                    phoneNumberEt.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 13 characters is eleven digits plus the two separator spaces.
                if (s.length() == 13) {
                    sendBtn.setBackgroundResource(R.drawable.bg_login_red);
                    sendBtn.setEnabled(true);
                } else {
                    sendBtn.setBackgroundResource(R.drawable.bg_login_code);
                    sendBtn.setEnabled(false);
                }
            }
        });
    }


    /**
     * Focuses the field at once; 200 ms later, on the Timer's own thread, it asks the input method
     * service to show the keyboard and moves the cursor to the end.
     */
    public void openKeyBoard(final EditText mEditText) {
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText, 0);
                mEditText.setSelection(mEditText.getText().length());
            }
        }, 200);
    }

    @Override
    protected void setListeners() {
        close.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
    }

    /**
     * 去掉空格
     */
    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // This pattern also matches an empty string, so find() succeeds on any non-null input
            // and replaceAll removes all whitespace; null input returns the empty string. Example:
            // "138 0013 8000" becomes "13800138000".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            if (m.find()) {
                dest = m.replaceAll("");
            }
        }
        return dest;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Only in the dialog's cancel callback does this screen act: it posts
                // CancelBindPhoneNumberEvent and then logs out.
                if (mIsFromLogin) {
                    DialogUtil.showCustomDialog(ActivityMobileBind.this, "确定要退出登录吗？", "确定", false, "取消", true, new DialogUtil.CustomDialogClickListener() {
                        @Override
                        public void onSureClicked() {

                        }

                        @Override
                        public void onCancelClicked() {
                            EventBus.getDefault().post(new CancelBindPhoneNumberEvent());
                            logout();
                        }
                    });
                } else {
                    finish();
                }
                break;
            case R.id.send:
                onClickGetCaptcha();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored on this screen
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 87 is the request code that getAutoCode passes to ActivityInputCaptcha; a successful
        // result is forwarded to this screen's caller as RESULT_OK with an empty intent.
        if (requestCode == 87 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void onClickGetCaptcha() {
        String phoneNumber = replaceBlank(phoneNumberEt.getText().toString().trim());
        if (!TextUtils.isEmpty(phoneNumber)) {
            // The button stays disabled and grey while the request runs, and both callbacks in
            // getAutoCode re-enable it in red.
            sendBtn.setEnabled(false);
            sendBtn.setBackgroundColor(getResources().getColor(R.color.common_gray));
            getAutoCode(phoneNumber);
        } else {
            ValnorixToast.makeShortText(getResources().getString(R.string.register_mobile_error));
        }
    }

    /**
     * 获取验证码自动请求
     */
    private void getAutoCode(final String mobile) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("source", "account_completion"));
        APIWrapper.get(this, params, ServerConfig.URL_SEND_SMS, new RequestListener<String>() {

            @Override
            public void onException(RequestException ex) {
                ValnorixToast.showErrorMessage(ex, "获取验证码失败");
                sendBtn.setEnabled(true);
                sendBtn.setBackgroundColor(getResources().getColor(R.color.common_red));
            }

            @Override
            public void onComplete(String result) {
                // Only code 0 opens the captcha screen, passing resultModel.data, request code 87,
                // the number and 1. A null model or another code shows the server message, or the
                // default text when the model is null.
                VerificationCodeModel resultModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, VerificationCodeModel.class);
                if (resultModel != null && resultModel.code == 0) {
                    ActivityInputCaptcha.openOnResult(ActivityMobileBind.this,
                            resultModel.data, 87, mobile, 1);
                } else {
                    ValnorixToast.makeShortText(resultModel != null ? resultModel.message : "获取验证码失败");
                }
                sendBtn.setEnabled(true);
                sendBtn.setBackgroundColor(getResources().getColor(R.color.common_red));
            }
        });
    }


    /**
     * 退出登录
     */
    private void logout() {
        // Captured before the request, so both callbacks clear this same Account object.
        final Account account = HiGo.getInstance().getAccount();
        // 退出登录
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // POST with no parameters. Both outcomes clear friend message counts, joined groups and
        // the account, refresh the cart count and finish. Failure also calls HiGoIM.onLogout;
        // success refreshes the device id and cookies and calls HiGo.onLogout after finish.
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_Account_Logout, new RequestListener<String>() {

            @Override
            public void onException(RequestException ex) {
                HiGoIM.getInstance().onLogout();
                dismissDialog();
                TableMessageCountNew.deleteAllFriend();
                HiGo.getInstance().getCartCount();
                MyJoinGroupsUtil.getInstance().clear();
                account.clear();
                ActivityMobileBind.this.finish();
            }

            @Override
            public void onComplete(String result) {
                dismissDialog();
                TableMessageCountNew.deleteAllFriend();
                MyJoinGroupsUtil.getInstance().clear();
                account.clear();
                HiGo.getInstance().updateDevicedIdAndCookies();
                HiGo.getInstance().getCartCount();
                ActivityMobileBind.this.finish();
                HiGo.getInstance().onLogout();
            }
        });
    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
