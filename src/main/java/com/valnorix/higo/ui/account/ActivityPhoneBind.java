/*
 * Runs a phone-binding screen that sends an SMS verification code and then submits the phone
 * number and code, with the current account's access token, to "account/bindLoginOptions". Callers
 * launch it with openOnResult and read RESULT_OK or RESULT_CANCELED. Requesting a code disables
 * the button and starts a 60-second countdown, which is restored early if the request fails. A
 * bind reply may report success, show an error, or offer an account merge. A merge posts to
 * "account/AccountMergeTrigger" and opens a loading screen with request code 90, and a successful
 * result from it ends this screen with RESULT_OK. Close, back, success and a successful merge all
 * leave through exitActivity, whose slide-out animation finishes the activity when it ends.
 */
package com.valnorix.higo.ui.account;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.cart.shopcart.util.DialogUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.views.HGTipsDlg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 绑定手机号
 */
public class ActivityPhoneBind extends BaseActivity implements View.OnClickListener {
    private WeChatLoginModel mModel;
    /**
     * Created in onCreate, started by setUnable, cancelled by cancleCountDown when a code request
     * fails, and cancelled and cleared in onDestroy.
     */
    private CountDownTimer mCountDownTimer;
    private TextView tvGetCaptcha;
    private EditText phoneNumberTv;
    private EditText captchaTv;
    private TextView messageTv;
    private TextView bind;
    private FrameLayout ivClose;
    /**
     * Starts as "" and is replaced in initViews only by a non-empty stored login phone number;
     * bind() reads the field text through its own local of the same name instead.
     */
    private String mobile = "";
    private ScrollView mainLayout;
    private TranslateAnimation moveInAni;
    private TranslateAnimation moveOutAni;
    /**
     * Length in milliseconds of both the slide-in and the slide-out animation.
     */
    private static final int kAniDuration = 300;
    private TextView titleTv;

    /**
     * The extra key must match the key read in onCreate; passing 0,0 to overridePendingTransition
     * turns off the system transition so the layout's own slide-in is the only one shown.
     */
    public static void openOnResult(Activity activity, int requestCode, WeChatLoginModel mModel){
        Intent intent = new Intent(activity, ActivityPhoneBind.class);
        intent.putExtra("WeChatLoginModel", mModel);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = (WeChatLoginModel)getIntent().getSerializableExtra("WeChatLoginModel");
        hideSoftInputOutsideEditText();
        setContentView(R.layout.activity_phone_bind);

        // Counts 60000 ms in 1000 ms ticks; each tick shows whole seconds left by integer
        // division, so 45300 ms left shows 45.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String s = String.format(getString(R.string.authcode_shengyu), millisUntilFinished / 1000);
                tvGetCaptcha.setText(s);
                // Each tick sets the gray background again; countDownFinish puts back the red one.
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
        // initViews and setListeners use these fields, so this lookup has to run before them.
        phoneNumberTv = (EditText)findViewById(R.id.phoneNumber);
        captchaTv = (EditText)findViewById(R.id.captcha);
        bind = (TextView)findViewById(R.id.bind);
        titleTv = (TextView)findViewById(R.id.title);
        messageTv = (TextView)findViewById(R.id.message);
        tvGetCaptcha = (TextView) findViewById(R.id.tv_get_captcha);
        ivClose = (FrameLayout) findViewById(R.id.close);
        mainLayout = (ScrollView)findViewById(R.id.mainLayout);
    }

    @Override
    protected void initViews() {
        // Reads the same preference twice; when it is empty, mobile keeps its "" default and the
        // field is filled with nothing.
        if(!TextUtils.isEmpty(CommonPreference.getStringValue(CommonPreference.kUserLoginPhoneNumber, ""))){
            mobile = CommonPreference.getStringValue(CommonPreference.kUserLoginPhoneNumber, "");
        }

        if (mobile != null) {
            phoneNumberTv.setText(mobile);
            phoneNumberTv.setSelection(mobile.length()); //将光标移至文字末尾
        }
        // Title and subtitle come from preferences and are blank when the keys are absent; a bind
        // error can later overwrite the subtitle view.
        titleTv.setText(CommonPreference.getStringValue("bind_tips_title",""));
        messageTv.setText(CommonPreference.getStringValue("bind_tips_sub_title",""));

        // Moves the layout from one full own height below its place (y 1.0) up to its place (y
        // 0.0).
        moveInAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        moveInAni.setDuration(kAniDuration);


        // Moves the layout from its place down by its own height; setFillAfter keeps it off-screen
        // between the animation's end and the finish.
        moveOutAni = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        moveOutAni.setFillAfter(true);
        moveOutAni.setDuration(kAniDuration);
        moveOutAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Close, back, successful bind and successful merge finish the activity here, so
                // it closes only after the 300 ms slide-out ends.
                ActivityPhoneBind.this.finish();
                ActivityPhoneBind.this.overridePendingTransition(0,0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // setAnimation only attaches the slide-in, and it plays when the layout is drawn.
        mainLayout.setAnimation(moveInAni);
        mainLayout.setFocusable(false);
        mainLayout.setFocusableInTouchMode(false);

    }

    @Override
    protected void setListeners() {
        bind.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvGetCaptcha.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click that FastClickUtils.check rejects is dropped before any dispatch.
        if (!FastClickUtils.check()){
            return;
        }
        switch (view.getId()){
            case R.id.close:
                exitActivity();
                // The result is set after the slide-out is attached but before the finish at the
                // animation's end, so the caller still gets RESULT_CANCELED.
                this.setResult(RESULT_CANCELED);
                break;
            case R.id.tv_get_captcha://获取验证码
                onClickGetCaptcha();
                break;
            case R.id.bind:
                bind();
                break;
        }
    }

    private void exitActivity(){
        // Clearing the animation first stops a slide-in that is still running before the slide-out
        // is attached; calling this again reuses the same moveOutAni.
        mainLayout.clearAnimation();
        mainLayout.setAnimation(moveOutAni);
    }

    /**
     * 获取验证码
     */
    private void onClickGetCaptcha(){
        // Only emptiness is checked here; the server judges whether the number is valid.
        String phoneNum = phoneNumberTv.getText().toString().trim();
        //检查手机号
        if (TextUtils.isEmpty(phoneNum) == false) {
            // The countdown starts before the request is sent, so the button stays disabled while
            // the request runs; both failure paths in getAutoCode restore it through
            // cancleCountDown.
            setUnable();
            getAutoCode(phoneNum);
        } else {
            ValnorixToast.makeShortText(getResources().getString(R.string.register_mobile_error));
        }
    }

    /**
     * 获取验证码时，让该标签不可点击
     */
    private void setUnable() {
        tvGetCaptcha.setEnabled(false);
        mCountDownTimer.start();
    }

    /**
     * 取消计时
     */
    private void cancleCountDown(){
        mCountDownTimer.cancel();
        countDownFinish();
    }

    /**
     * 获取验证码完毕
     */
    private void countDownFinish(){
        tvGetCaptcha.setEnabled(true);
        tvGetCaptcha.setBackgroundColor(getResources().getColor(R.color.common_red));
        // Uses a fixed label, unlike the resource-formatted tick text.
        tvGetCaptcha.setText("获取短信验证码");
    }

    private void getAutoCode(final String mobile) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", mobile));
        // The "account_completion" source is sent with the number on the SMS request.
        params.add(new BasicNameValuePair("source", "account_completion"));
        APIWrapper.get(this, params, ServerConfig.URL_SEND_SMS, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                cancleCountDown();
                ValnorixToast.showErrorMessage(e, "获取验证码失败");
            }

            @Override
            public void onComplete(String data) {
                CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, CommonModel.class);
                // A non-zero code re-enables the button and shows the server message; code 0
                // leaves the countdown running. If the reply does not parse into a model, the
                // countdown also keeps running.
                if (commonModel != null && commonModel.code != 0) {
                    cancleCountDown();
                    ValnorixToast.makeShortText(commonModel.message);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back does not close the screen at once; the slide-out listener
        // finishes it and the result stays whatever was last set.
        exitActivity();
    }

    /**
     * 绑定手机号
     */
    private void bind() {
        // The keyboard is hidden before validation, so it is hidden even when an empty field stops
        // the bind.
        Util.hideInputMethod(this, captchaTv);
        final String authCode = captchaTv.getText().toString().trim();
        final String mobile = phoneNumberTv.getText().toString().trim();
        //检查手机号
        if (TextUtils.isEmpty(mobile)) {
            ValnorixToast.makeShortText(R.string.register_mobile_error);
            return;
        }
        if (TextUtils.isEmpty(authCode)) {
            ValnorixToast.makeShortText(R.string.register_authcode_empty);
            return;
        }

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Needs a logged-in account, because its token is read without a null check.
        nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        nameValuePairs.add(new BasicNameValuePair("type", "mobile"));
        nameValuePairs.add(new BasicNameValuePair("mobile", "" + mobile));
        nameValuePairs.add(new BasicNameValuePair("verifycode", "" + authCode));

        APIWrapper.get(this, nameValuePairs, "account/bindLoginOptions", new RequestListener<AccountBindLoginOptionsModel>() {
            @Override
            public void onException(RequestException e) {

            }
            @Override
            public void onComplete(final AccountBindLoginOptionsModel model) {
                // A top-level code other than 0, or no data, shows model.message. When
                // data.error_code is 0 the bind succeeded; any other value leads to the merge
                // offer or the error dialog below.
                if(model == null)
                    return;
                if(model.code == 0 && model.data!=null)
                {
                    if(model.data.error_code!=0)
                    {
                        // The merge offer appears only when merge_flag is 1 and a message is
                        // present; otherwise control falls to the generic error dialog.
                        if(model.data.merge_flag == 1 && !TextUtils.isEmpty(model.data.message))
                        {
                            DialogUtil.showCustomDialog(ActivityPhoneBind.this,""+model.data.message, "不合并", false, "合并", true, new DialogUtil.CustomDialogClickListener() {
                                @Override
                                public void onSureClicked() {
                                    // The merge request is sent only when the reply gave a target
                                    // account id; otherwise pressing merge does nothing.
                                    if(!TextUtils.isEmpty(model.data.merge_account_id)){
                                        triggerAccountMerge(model.data.merge_account_id);
                                    }
                                }

                                @Override
                                public void onCancelClicked() {
                                    // Declining the merge shows err_msg in red in the subtitle
                                    // view, if the reply has one.
                                    if(!TextUtils.isEmpty(model.data.err_msg)){
                                        messageTv.setVisibility(View.VISIBLE);
                                        messageTv.setTextColor(getResources().getColor(R.color.common_red));
                                        messageTv.setText(""+model.data.err_msg);
                                    }
                                }
                            });
                        }
                        else
                        {
                            // Checks for a dialog already showing, so repeated failed binds do not
                            // stack error dialogs; with no message, no dialog is shown.
                            if(!HGTipsDlg.hasDlg(ActivityPhoneBind.this))
                            {
                                if(!TextUtils.isEmpty(model.data.message))
                                {
                                    HGTipsDlg.showDlg("提交失败", "" + model.data.message, ActivityPhoneBind.this, new HGTipsDlg.OnClickConfirmListener() {
                                            @Override
                                            public void onClickListener() {
                                                // After the dialog is closed, the same message stays
                                                // on screen in red in place of the subtitle.
                                                messageTv.setVisibility(View.VISIBLE);
                                                messageTv.setTextColor(getResources().getColor(R.color.common_red));
                                                messageTv.setText(""+model.data.message);
                                        }
                                    }).setPositiveBnText("我知道了");
                                }
                            }
                        }
                    }else {
                        if(!TextUtils.isEmpty(model.data.message))
                        {
                            ValnorixToast.makeShortText(""+model.data.message);
                        }
                        // On success the caller gets RESULT_OK with an empty intent, and the
                        // screen slides out.
                        Util.hideInputMethod(ActivityPhoneBind.this, captchaTv);
                        Intent intent = new Intent();
                        ActivityPhoneBind.this.setResult(RESULT_OK,intent);
                        exitActivity();
                    }

                }else{
                    ValnorixToast.makeShortText(model.message);
                    return;
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 90 is the request code triggerAccountMerge uses for the merge loading screen, so only a
        // successful merge there ends this screen with RESULT_OK.
        if(requestCode == 90 && resultCode == RESULT_OK)
        {
            Intent intent = new Intent();
            this.setResult(RESULT_OK,intent);
            exitActivity();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops ticks from updating views after the activity is destroyed;
        // setting it to null marks it as gone.
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        removeActivity(this);
        super.onDestroy();
    }

    /**
     * Posts the chosen account id with the access token. A trigger_result of 1 opens the loading
     * screen, which reports back through onActivityResult. Any other value shows a tip dialog only
     * when both err_title and err_msg are present, and the user stays on this screen.
     */
    private void triggerAccountMerge(String merge_account_id)
    {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        nameValuePairs.add(new BasicNameValuePair("merge_account_id", merge_account_id));

        APIWrapper.post(this, nameValuePairs, "account/AccountMergeTrigger", new RequestListener<AccountMergeTriggerModel>() {
            @Override
            public void onException(RequestException e) {

            }
            @Override
            public void onComplete(AccountMergeTriggerModel model) {
                if(model == null)
                    return;
                if(model.code == 0 && model.data!=null)
                {
                    if(model.data.trigger_result == 1)
                    {
                        ActivityAccountMergeLoading.openOnResult(ActivityPhoneBind.this,90);
                    }else{
                        if(!TextUtils.isEmpty(model.data.err_title)&&!TextUtils.isEmpty(model.data.err_msg))
                        {
                            DialogUtil.showCustomTipDialog(
                                    ActivityPhoneBind.this,
                                    "" + model.data.err_title,
                                    "" + model.data.err_msg,
                                    "我知道了",
                                    new DialogUtil.OnClickConfirmListener() {
                                        // The confirm handler is empty, so dismissing the tip
                                        // leaves the bind form as it was.
                                        @Override
                                        public void onClickListener() {

                                        }
                                    });
                        }
                    }

                }else{
                    // A top-level code other than 0, or missing data, only shows model.message.
                    ValnorixToast.makeShortText(model.message);
                    return;
                }
            }
        });
    }
}
