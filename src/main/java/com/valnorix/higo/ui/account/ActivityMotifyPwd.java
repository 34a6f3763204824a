/*
 * Screen that takes a phone number and requests an SMS verification code to recover or change a
 * password. onCreate reads actionType from the intent, builds the views, wires click handlers and
 * registers with EventBus, which onDestroy undoes. A TextWatcher keeps the number in 3-4-4 groups
 * separated by spaces, so a length of 13 marks a complete number and enables the send button. Send
 * strips whitespace, validates the number, disables the button and calls the SMS API. On success
 * it opens ActivityInputCaptcha for a result, and an OK result from it is passed on before this
 * screen finishes.
 */
package com.valnorix.higo.ui.account;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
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
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.im.util.KeyboardUtils;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityMotifyPwd extends BaseActivity implements
        View.OnClickListener {
    /**
     * Request code used when opening the captcha screen and matched again in onActivityResult.
     */
    public static final int Request_Motify_Pwd = 91;
    private ImageView close;
    private TextView title;
    private ImageView ivPhoneClose;
    private TextView sendAuthCode;
    private TextView send;
    private EditText mEditTextPhone;
    private TextView tips;
    /**
     * A value of 3 selects recover mode with free input; any other value selects change mode with
     * the account's number filled in.
     */
    private int actionType;
    private Account account;

    /**
     * Starts the screen with startActivity, so the launching activity gets no result callback from
     * this call.
     */
    public static void open(Activity activity, int actionType) {
        Intent intent = new Intent(activity, ActivityMotifyPwd.class);
        intent.putExtra("actionType", actionType);
        activity.startActivity(intent);
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing, which selects change mode.
        actionType = getIntent().getIntExtra("actionType", 0);
        account = HiGo.getInstance().getAccount();
        hideSoftInputOutsideEditText();
        setContentView(R.layout.activity_modify_pwd);
        EventBus.getDefault().register(this);
        initUI();
        initListener();
    }


    /**
     * Re-applies the same 13-character check as afterTextChanged, so the send button matches the
     * current text whenever a LoginMessageEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCopyString(LoginMessageEvent messageEvent) {
        String checkPhone = mEditTextPhone.getText().toString();
        // 13 characters are 11 digits plus the two separator spaces inserted by the watcher.
        if(checkPhone.length()==13){
            ivPhoneClose.setVisibility(View.VISIBLE);
            send.setBackgroundResource(R.drawable.bg_login_red);
            send.setEnabled(true);
        }else {
            ivPhoneClose.setVisibility(View.GONE);
            send.setBackgroundResource(R.drawable.bg_login_code);
            send.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void openKeyBoard(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard is requested 200 ms after focus is taken, and the task runs on the Timer's
        // own thread; it also moves the caret to the end of the text.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
                int l = editText.getText().length();
                editText.setSelection(l);
            }
        }, 200);

    }
    private void initUI() {
        mEditTextPhone = (EditText) findViewById(R.id.phoneNumber);
        close = (ImageView) findViewById(R.id.close);
        ivPhoneClose = (ImageView) findViewById(R.id.iv_phone_close);
        title = (TextView) findViewById(R.id.title);
        send = (TextView) findViewById(R.id.send);
        tips = (TextView) findViewById(R.id.tips);
        // Both sendAuthCode and send point to the same R.id.send view, so setUnable, the callbacks
        // and the text watcher all change one button.
        sendAuthCode = (TextView) findViewById(R.id.send);
        if (actionType == 3) {
            title.setText("找回密码");
            tips.setText("请输入需要找回密码的手机号码");
            mEditTextPhone.setClickable(true);
        } else {
            title.setText("修改密码");
            tips.setText("请输入需要修改密码的手机号码");
            // The watcher is added after this setText, so the filled-in number is not reformatted
            // or length-checked, which is why send is enabled directly below.
            mEditTextPhone.setText(account.mobil);
            mEditTextPhone.setClickable(false);
            mEditTextPhone.setFocusable(false);
            ivPhoneClose.setVisibility(View.GONE);
            send.setBackgroundResource(R.drawable.bg_login_red);
            send.setEnabled(true);
        }
        openKeyBoard(mEditTextPhone);
        //弹出软件盘
        KeyboardUtils.openSoftKeyboard(mEditTextPhone);
        mEditTextPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty text skips reformatting, but afterTextChanged still runs and disables
                // send.
                if (charSequence == null || charSequence.length() == 0) return;

                // Spaces are dropped unless they sit at index 3 or 8, and when the builder reaches
                // length 4 or 9 with a non-space last char, a space goes before it. For example
                // "13812345678" becomes "138 1" at the fourth digit, "138 1234 5" at the eighth,
                // and ends as "138 1234 5678".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < charSequence.length(); i++) {
                    if (i != 3 && i != 8 && charSequence.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(charSequence.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9)) {
                            char c = sb.charAt(sb.length() - 1);
                            if (c != ' ') {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                }
                // The text is written back only when it differs, so the nested onTextChanged fired
                // by setText finds matching text and stops the recursion.
                if (!sb.toString().equals(charSequence.toString())) {
                    // start + 1 is the spot just after the edited char. If the rebuilt text has a
                    // space at start, typing jumps past it and deleting steps back over it;
                    // otherwise a one-char delete steps back once. For example, typing the fourth
                    // digit gives start 3 and "138 1", so index becomes 5, the end.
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
                    mEditTextPhone.setText(sb.toString());
                    mEditTextPhone.setSelection(Math.min(index, sb.length()));
                }

            }


            @Override
            public void afterTextChanged(Editable s) {
                // Only a full formatted number enables send and shows the clear icon.
                if (s.length() == 13) {
                    ivPhoneClose.setVisibility(View.VISIBLE);
                    send.setBackgroundResource(R.drawable.bg_login_red);
                    send.setEnabled(true);
                } else {
                    ivPhoneClose.setVisibility(View.GONE);
                    send.setBackgroundResource(R.drawable.bg_login_code);
                    send.setEnabled(false);
                }
            }
        });
    }

    private void initListener() {
        sendAuthCode.setOnClickListener(this);
        close.setOnClickListener(this);
        ivPhoneClose.setOnClickListener(this);
    }
    /**
     * Join point for onClick, built once in the static initializer and reused for every click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ActivityMotifyPwd.java", ActivityMotifyPwd.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.account.ActivityMotifyPwd", "android.view.View", "v", "", "void"), 210);
    }

    @Override
    public void onClick(View view) {
        // A join point is built per click and passed to AspectHelper before the view id is
        // dispatched, so every click goes through it, even one with an id the switch ignores.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        AspectHelper.aspectOf().onClick(joinPoint);
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.send:
                onClickSendAuthcode();
                break;
            case R.id.iv_phone_close:
                // Clearing the text runs the watcher, which hides the clear icon and disables
                // send.
                mEditTextPhone.setText("");
                break;
        }
    }

    /**
     * Removes all whitespace. Because "\\s*" also matches the empty string, find() succeeds for
     * any non-null input, and null gives "". For example "138 1234 5678" becomes "13812345678".
     */
    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            if(m.find()) {
                dest = m.replaceAll("");
            }
        }
        return dest;
    }

    /**
     * 点击发送验证码
     */
    private void onClickSendAuthcode() {
        // The number is trimmed and its grouping spaces removed, so StringUtil.isMobileNO sees
        // digits only.
        final String phoneNum = replaceBlank(mEditTextPhone.getText().toString().trim());
        if (TextUtils.isEmpty(phoneNum) || !StringUtil.isMobileNO(phoneNum)) {
            ValnorixToast.makeShortText(getResources().getString(R.string.register_mobile_error));
            return;
        }
        // The button stays disabled until a callback re-enables it, which blocks repeat requests
        // while one is pending.
        setUnable();
        getAutoCode(phoneNum);
    }

    private void setUnable() {
        sendAuthCode.setEnabled(false);
        sendAuthCode.setBackgroundColor(getResources().getColor(R.color.common_gray));
    }

    private void getAutoCode(final String mobile) {
        List<NameValuePair> params = new ArrayList<>();
        NameValuePair mobileNamePair = new BasicNameValuePair("mobile", mobile);
        params.add(mobileNamePair);
        // The source "reset_password" is sent in both recover and change modes.
        NameValuePair sourceNamePair = new BasicNameValuePair("source","reset_password");
        params.add(sourceNamePair);
        APIWrapper.get(this,params, ServerConfig.URL_SEND_SMS, new RequestListener<String>() {

            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e,"获取验证码失败");
                // After a failed request the button is enabled again and painted red, so the user
                // can retry.
                sendAuthCode.setEnabled(true);
                sendAuthCode.setBackgroundColor(getResources().getColor(R.color.common_red));
            }

            @Override
            public void onComplete(String result) {
                // The parse helper is used so that a malformed body gives null and the generic
                // failure message instead of an exception.
                VerificationCodeModel codeModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, VerificationCodeModel.class);
                // Code 0 means success; the returned data, the number and actionType are passed to
                // the captcha screen under Request_Motify_Pwd.
                if (codeModel != null && codeModel.code == 0) {
                    ActivityInputCaptcha.openOnResult(ActivityMotifyPwd.this, codeModel.data, Request_Motify_Pwd, mobile, actionType);
                } else {
                    ValnorixToast.makeShortText(codeModel != null ? codeModel.message : "获取验证码失败");
                }
                // Runs in both branches, so the button is usable again whether the code was sent
                // or not.
                sendAuthCode.setEnabled(true);
                sendAuthCode.setBackgroundColor(getResources().getColor(R.color.common_red));

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code sets RESULT_OK and closes the screen; any other
        // result leaves it open.
        if (requestCode == Request_Motify_Pwd && resultCode == RESULT_OK) {
            Intent i = new Intent();
            setResult(RESULT_OK, i);
            finish();
        }
    }
}
