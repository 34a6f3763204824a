/*
 * Takes a new password for a phone number and verification code handed in by the caller, then
 * either registers an account (actionType 2) or resets the password (actionType 3 or 4). Both
 * paths post the password with the phone number and code, store the returned account info and on
 * success move to ActivityMain. Registration then resolves mls_account_id if it is missing and,
 * through doWorkAfterGetMlsId, posts an event, opens the award screen and finishes. Reset
 * registers the push token, writes the refresh flag into the "isLogin" preferences, and finishing
 * comes from the default-address request when that request is sent. The back key does nothing, so
 * the close dialog is the other way out.
 */
package com.valnorix.higo.ui.account;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.background.model.account.AccountInfoModel;
import com.valnorix.higo.background.model.account.AddressItemModel;
import com.valnorix.higo.im.entity.User;
import com.valnorix.higo.im.manager.AsyncLoad;
import com.valnorix.higo.im.manager.UserManager;
import com.valnorix.higo.ui.cart.shopcart.util.DialogUtil;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.vip.VipCardUtils;
import com.valnorix.higo.ui.push.PushTongJiUtil;
import com.valnorix.higo.ui.setting.AddressListModel;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class ActivitySetPassword extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private EditText passWordEt;
    private TextView next;
    private ImageView close;

    private ImageView ivPwdClose;
    /**
     * Taken from HiGo in onCreate; both success paths write the server's account info into it and
     * persist it.
     */
    private Account account;

    /**
     * Replaced in initViews by the intent extras; getStringExtra returns null if the caller did
     * not supply one.
     */
    private String phoneNum = "";
    private String captchaCode = "";
    private TextView tipsTv;
    /**
     * 2 selects registration, 3 and 4 select reset; any other value, including the default 0, only
     * changes the texts and makes the next button do nothing.
     */
    private int actionType;
    /**
     * Message of the confirm dialog shown when close is tapped.
     */
    private String mBackTips;
    private boolean isHasCoupon = false;

    /**
     * Extra keys here must match those read in initViews; the result comes back under the given
     * request code.
     */
    public static void openOnResult(Activity activity, int request, String phoneNum,
            String captchaCode, int actionType) {
        Intent intent = new Intent(activity, ActivitySetPassword.class);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("captchaCode", captchaCode);
        intent.putExtra("actionType", actionType);
        activity.startActivityForResult(intent, request);
    }

    /**
     * Editor over the private "isLogin" preferences; only the reset path uses it, clearing all
     * keys and then storing isRefresh.
     */
    private SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        SharedPreferences preference = getSharedPreferences("isLogin", MODE_PRIVATE);
        edit = preference.edit();

        account = HiGo.getInstance().getAccount();
    }

    @Override
    protected void getViews() {
        title = (TextView) findViewById(R.id.title);
        tipsTv = (TextView) findViewById(R.id.tips);
        passWordEt = (EditText) findViewById(R.id.passWord);
        next = (TextView) findViewById(R.id.next);
        close = (ImageView) findViewById(R.id.close);

        ivPwdClose = (ImageView) findViewById(R.id.iv_pwd_close);

        // The next button is enabled only from six characters up, the same minimum the submit
        // methods check; for example five characters disable it and hide the clear icon.
        passWordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= 6) {
                    ivPwdClose.setVisibility(View.VISIBLE);
                    next.setBackgroundResource(R.drawable.bg_login_red);
                    next.setEnabled(true);
                } else {
                    ivPwdClose.setVisibility(View.GONE);
                    next.setBackgroundResource(R.drawable.bg_login_code);
                    next.setEnabled(false);
                }
            }
        });

    }

    @Override
    protected void initViews() {
        // Reads the caller's extras here; the title and tips views used below must already have
        // been looked up in getViews.
        phoneNum = getIntent().getStringExtra("phoneNum");
        captchaCode = getIntent().getStringExtra("captchaCode");
        actionType = getIntent().getIntExtra("actionType", 0);

        mBackTips = "\u786e\u5b9a\u653e\u5f03\u5417\uff1f";
        switch (actionType) {
            case 2://注册
                title.setText("\u8bbe\u7f6e\u5bc6\u7801");
                tipsTv.setText("\u8be5\u5bc6\u7801\u7528\u4e8e\u624b\u673a\u8d26\u53f7\u767b\u5f55");
                break;
            case 3:
            case 4:
                title.setText("\u4fee\u6539\u5bc6\u7801");
                tipsTv.setText("\u8bf7\u8bbe\u7f6e\u65b0\u5bc6\u7801\uff0c\u8be5\u5bc6\u7801\u7528\u4e8e\u8d26\u53f7\u767b\u5f55");
                break;
            default:
                title.setText("\u8bbe\u7f6e\u5bc6\u7801");
                tipsTv.setText("\u8bf7\u8f93\u5165\u5bc6\u7801");
                break;
        }
    }

    @Override
    protected void setListeners() {
        next.setOnClickListener(this);
        close.setOnClickListener(this);
        ivPwdClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The dialog's cancel callback ends the screen with RESULT_OK, while the sure callback
            // is empty and leaves the user on this screen.
            case R.id.close:
                DialogUtil.showCustomDialog(ActivitySetPassword.this,
                        mBackTips + "",
                        "确定",
                        false,
                        "取消",
                        true,
                        new DialogUtil.CustomDialogClickListener() {
                            @Override
                            public void onSureClicked() {
                            }

                            @Override
                            public void onCancelClicked() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                break;
            case R.id.iv_pwd_close:
                // Emptying the field fires afterTextChanged, which disables next and hides this
                // icon again.
                passWordEt.setText("");
                break;
            case R.id.next:
                // Routes by actionType; values other than 2, 3 and 4 have no submit action.
                if (actionType == 2) {
                    verifyRegisterInfo();
                } else if (actionType == 3 || actionType == 4) {
                    resetPassword();
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // 返回键不做处理
    }

    private void verifyRegisterInfo() {
        String password = passWordEt.getText().toString();
        String phoneNumber = phoneNum;
        String verifyCode = captchaCode;
        // These checks repeat the watcher's six-character rule; an empty or short password shows a
        // toast and sends nothing.
        if (TextUtils.isEmpty(password)) {
            ValnorixToast.makeShortText(R.string.register_password_empty);
        } else if (password.length() < 6) {
            ValnorixToast.makeShortText(R.string.register_password_short);
        } else {
            showDialog(getString(R.string.register_verify));
            // Besides the phone, password and code, the request carries the AppInfo clientid, cver
            // and uuid values and via set to android.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("client_id", AppInfo.clientid));
            nameValuePairs.add(new BasicNameValuePair("cver", AppInfo.cver));
            nameValuePairs.add(new BasicNameValuePair("via", "android"));
            nameValuePairs.add(new BasicNameValuePair("uuid", AppInfo.uuid));
            nameValuePairs.add(new BasicNameValuePair("mobile", phoneNumber));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            nameValuePairs.add(new BasicNameValuePair("verifycode", verifyCode));
            nameValuePairs.add(new BasicNameValuePair("logistics_type", "1"));

            APIWrapper.post(this, nameValuePairs,
                    ServerConfig.URL_Account_Register, new RequestListener<String>() {

                        @Override
                        public void onException(RequestException exception) {
                            // On a request error the dialog is dismissed and the error toast falls
                            // back to its fixed message.
                            dismissDialog();
                            ValnorixToast.showErrorMessage(exception, "注册失败");
                        }

                        @Override
                        public void onComplete(String result) {
                            dismissDialog();
                            // When parsing gives null the raw response is shown as a toast; a
                            // parsed model with a non-zero code shows its message instead.
                            AccountInfoModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, AccountInfoModel.class);
                            if (model == null) {
                                ValnorixToast.makeShortText(result);
                            } else if (model.code == 0) {
                                // Stored and saved before the follow-up calls;
                                // QueryMlsIdFromHigoId may complete asynchronously, so the push
                                // registration can be sent before the screen closes.
                                account.setAccountInfo(model);
                                account.saveToPreference();
                                QueryMlsIdFromHigoId();
                                HiGo.getInstance().onLogin();
                                tryToRegisterXmToken();
                            } else {
                                ValnorixToast.makeShortText(model.message);
                            }
                        }
                    });
        }
    }

    /**
     * Fills mls_account_id by looking the user up by account_id when the account lacks one;
     * success and failure both continue to doWorkAfterGetMlsId, so a failed lookup only leaves the
     * id empty.
     */
    private void QueryMlsIdFromHigoId() {
        final Account account = HiGo.getInstance().getAccount();
        if (TextUtils.isEmpty(account.mls_account_id)) {   //Higo没有返回给美丽说id
            UserManager.getInstance().fetchByAccountId(this, account.account_id,
                    new AsyncLoad<User>() {
                        @Override
                        public void onSuccess(User user) {
                            // Set on the in-memory account only; saveToPreference already ran
                            // before this lookup.
                            account.mls_account_id = user.uid;
                            doWorkAfterGetMlsId();
                        }

                        @Override
                        public void onFailed(int code, String error) {
                            doWorkAfterGetMlsId();
                        }
                    });
        } else {
            doWorkAfterGetMlsId();
        }

    }

    /**
     * Final step of registration: posts EventBusCode 0, fetches the vip config, opens ActivityMain
     * with type "home" and then the award screen, and returns RESULT_OK.
     */
    private void doWorkAfterGetMlsId() {
        EventBus.getDefault().post(new EventBusCode(0));
        VipCardUtils.getVipServerConfig(this);
        HiGo.getInstance().clearRefreshFlag();
        Intent intent = new Intent(ActivitySetPassword.this, ActivityMain.class);
        intent.putExtra("type", "home");
        startActivity(intent);
        HiGo.getInstance().clearRefreshFlag();
        HiGo.getInstance().updateDevicedIdAndCookies();
        ActivityAccountBindAward.open(ActivitySetPassword.this, false);

        setResult(RESULT_OK);
        finish();
    }

    /**
     * If the push endpoint needs a token and the account has none, the user is sent to login.
     * Reaching the else branch already means that token test passed, so only a non-empty
     * xmPushToken decides whether reg_id is posted.
     */
    private void tryToRegisterXmToken() {

        if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_PUSH_DEVICE_CREATE) && TextUtils
                .isEmpty(HiGo.getInstance().getAccount().token)) {
            HiGo.getInstance().goToLogin();
        } else if ((!ServerConfig.isNeedTokenForURL(ServerConfig.URL_PUSH_DEVICE_CREATE) || !TextUtils
                .isEmpty(HiGo.getInstance().getAccount().token))
                && !TextUtils.isEmpty(HiGo.getInstance().xmPushToken)) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("reg_id", HiGo.getInstance().xmPushToken));
            nameValuePairs = PushTongJiUtil.makePushParams(this, nameValuePairs);

            // Posted with no activity; errors are ignored and the response is only logged.
            APIWrapper.post(null, nameValuePairs, ServerConfig.URL_PUSH_DEVICE_CREATE, new
                    RequestListener<String>() {

                        @Override
                        public void onException(RequestException exception) {
                        }

                        @Override
                        public void onComplete(String result) {
                            Log.i("xmpushtest", result + "----");
                        }
                    });
        }
    }

    /**
     * Runs only when the address list URL needs no token or a token is present; otherwise nothing
     * is requested and this method does not finish the screen. When it does run, both callbacks
     * finish with RESULT_OK, whatever the outcome.
     */
    private void tryToGetDefaultAddress() {

        //地址列表 需要登录态
        if (!ServerConfig.isNeedTokenForURL(ServerConfig.URL_Address_GetList) || !TextUtils.isEmpty
                (HiGo.getInstance().getAccount().token)) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Only the first page of up to 30 addresses is fetched, so a default address beyond
            // that page is not cached.
            nameValuePairs.add(new BasicNameValuePair("p", "1"));
            nameValuePairs.add(new BasicNameValuePair("size", "30"));

            APIWrapper.post(this, nameValuePairs, ServerConfig.URL_Address_GetList, new
                    RequestListener<String>() {
                        @Override
                        public void onException(RequestException exception) {
                            ValnorixToast.showErrorMessage(exception, "获取地址列表失败");
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onComplete(String result) {
                            AddressListModel addressListModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, AddressListModel.class);
                            // A null parse skips the cache step but still finishes; a non-zero
                            // code shows the server message first.
                            if (addressListModel != null) {
                                if (addressListModel.code == 0) {
                                    if (addressListModel.data.list.size() != 0) {
                                        // Every listed address is passed along with the default
                                        // id; only the matching one is cached.
                                        for (int i = 0; i < addressListModel.data.list.size();
                                                i++) {
                                            tryToSaveDefaultAddress(addressListModel.data.list
                                                    .get(i), addressListModel.data
                                                    .default_address_id);
                                        }
                                    }
                                } else {
                                    ValnorixToast.makeShortText(addressListModel.message);
                                }
                            }

                            setResult(RESULT_OK);
                            finish();
                        }
                    });

        }

    }

    private void tryToSaveDefaultAddress(AddressItemModel itemModel, String defaultAddressId) {
        // The match is by string equality on the address id; the matching item is stored as JSON
        // under Account.kDefaultAddress.
        if (itemModel.address_id.equals(defaultAddressId)) {
            CommonPreference.setStringValue(Account.kDefaultAddress, HiGo.getInstance().getGson()
                    .toJson(itemModel));
        }
    }


    /**
     * Same password checks as registration, but the request sends only mobile, password and
     * verifycode.
     */
    private void resetPassword() {
        String password = passWordEt.getText().toString();
        String phoneNumber = phoneNum;
        String verifyCode = captchaCode;
        if (TextUtils.isEmpty(password)) {
            ValnorixToast.makeShortText(R.string.register_password_empty);
        } else if (password.length() < 6) {
            ValnorixToast.makeShortText(R.string.register_password_short);
        } else {
            showDialog();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("mobile", phoneNumber));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            nameValuePairs.add(new BasicNameValuePair("verifycode", verifyCode));

            APIWrapper.post(ActivitySetPassword.this, nameValuePairs,
                    ServerConfig.URL_RESET_PWD, new RequestListener<String>() {

                        @Override
                        public void onException(RequestException exception) {
                            dismissDialog();
                            ValnorixToast.showErrorMessage(exception, "重置密码失败");
                        }

                        @Override
                        public void onComplete(String result) {
                            dismissDialog();
                            AccountInfoModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, AccountInfoModel.class);
                            if (model == null) {
                                ValnorixToast.makeShortText(result);
                            } else if (model.code == 0) {
                                // The address request is asynchronous, so ActivityMain is started
                                // and RESULT_OK set before it returns and finishes this screen.
                                account.setAccountInfo(model);
                                account.saveToPreference();
                                tryToRegisterXmToken();
                                tryToGetDefaultAddress();

                                HiGo.getInstance().clearRefreshFlag();
                                Intent intent = new Intent(ActivitySetPassword.this, ActivityMain.class);
                                intent.putExtra("type", "home");
                                startActivity(intent);
                                setResult(RESULT_OK);
                                HiGo.getInstance().clearRefreshFlag();
                                // clear removes every key in the "isLogin" preferences before
                                // isRefresh is set, and commit writes synchronously.
                                edit.clear();
                                edit.putBoolean("isRefresh", true);
                                edit.commit();
                                VipCardUtils.getVipServerConfig(ActivitySetPassword.this);
                            } else {
                                ValnorixToast.makeShortText(model.message);
                            }
                        }
                    });
        }
    }

}
