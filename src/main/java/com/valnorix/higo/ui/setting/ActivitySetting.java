/*
 * Settings screen for the signed-in account: it shows nickname, avatar, masked phone number, cache
 * size and several server-driven rows, and each settings row tap goes through onClick to another
 * screen, a dialog or a background task. While views are set up, and on every resume, it asks the
 * server for bind status, completion tips and auxiliary page URLs, and it reads cached
 * follow-status and server-config JSON from CommonPreference. Replies update views and the shared
 * Account object. An avatar change runs as a chain: storage permission check, picker, optional
 * crop, file upload, then an avatar-update call that reuses the upload reply kept in the model
 * field. Logout and the debug-only environment switch share one logout path, which clears local
 * account, IM and group state and then opens the given activity.
 */
package com.valnorix.higo.ui.setting;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.cache_path.PathManager;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.config.CommonTypesModel;
import com.valnorix.higo.background.im.MyJoinGroupsUtil;
import com.valnorix.higo.background.im.TableMessageCountNew;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.ServerConfModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.background.model.goods.UpLoadImageInfoModel;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.im.ui.NotifySettingActivity;
import com.valnorix.higo.ui.account.AccountCompletionConfigModel;
import com.valnorix.higo.ui.account.AccountWeixinConfModel;
import com.valnorix.higo.ui.account.ActivityMobileBind;
import com.valnorix.higo.ui.account.ActivityModifyName;
import com.valnorix.higo.ui.account.ActivityMotifyPwd;
import com.valnorix.higo.ui.account.ActivityRouteBind;
import com.valnorix.higo.ui.account.FollowStatusChangeEvent;
import com.valnorix.higo.ui.account.LogoutEvent;
import com.valnorix.higo.ui.account.WXAccountStausModel;
import com.valnorix.higo.ui.dialog.ViewCommentDlg;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.event.UpdateInfoEvent;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.AppInfoMarket;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.DownLoadTask;
import com.valnorix.higo.utils.FileUtil;
import com.valnorix.higo.utils.InstalledMarketpkgs;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.TaskUtils;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.VersionCompareUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.cropimage.ActivityCropImage;
import com.valnorix.higo.widget.views.HGAlertDlg;
import com.valnorix.higo.widget.views.HGContactKeFuView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements the row click handler and the update-dialog callback itself, so this instance is
 * passed as the listener to views and to HGAlertDlg.
 */
public class ActivitySetting extends BaseActivity implements View.OnClickListener, HGAlertDlg.HGAlertDlgClickListener {

    /**
     * Request code for the storage permission request; onRequestPermissionsResult ignores any
     * other code.
     */
    public static final int PERMISSIONS_REQUEST = 21;
    /**
     * Request code used when opening the system app-details screen; any return with it starts a
     * fresh permission check, whatever the result code.
     */
    public static final int SETTING_REQUEST = 18;
    private Toolbar toolbar;
    private RelativeLayout bindRL;
    private TextView bindTextView;       //绑定
    private RelativeLayout avatarRL;
    private ImageView avatarImage;       //头像
    private RelativeLayout nameRL;
    private TextView nameTextView;       //昵称
    private TextView myAddress;          //我的地址
    private TextView accountPwd;
    private TextView updateVersion;      //版本更新
    private RelativeLayout clearCacheRL;
    private TextView cacheSizeTextView;  //缓存
    private TextView giveMeGood;  //给Hi狗哲评分
    private ViewCommentDlg viewCommentDlg;// 给Hi狗哲评分
    private TextView ruZhuHigo;   //入驻hi狗
    private TextView aboutHigo;   //关于Hi狗
    private TextView customerBook;//消费者告知书
    private TextView contactKeFu; //联系客服
    private TextView logout;      //退出登录
    private TextView infoCompletion;//完善信息
    /**
     * Parsed reply of the last avatar upload; motifyAvatar reads image_id and image_thumbnail from
     * it, so uploadImage must have set it first.
     */
    private UpLoadImageInfoModel model;
    /**
     * Account captured in getViews; initViews, click handling and logout read and clear this same
     * reference.
     */
    private Account account;
    /**
     * Local file to upload as the avatar, set from the camera result or the crop result just
     * before uploadImage runs.
     */
    private String avatarPath = "";
    private TextView phoneNumTextView;    //电话号码
    private RelativeLayout phoneNumLayout;
    private RelativeLayout mRlBirthday;
    private TextView mTvBirthday;
    private View accountPwdLine;

    /**
     * Editor over the private "isLogin" preferences, opened in onCreate and used only by the
     * logout row.
     */
    private SharedPreferences.Editor edit;
    private RelativeLayout wechatAuthorizeLayout;
    private TextView wechatAuthorizeTv;
    private ImageView authorizeRedDot;


    /**
     * Request codes for startActivityForResult; the ones declared in this class are all distinct,
     * which lets onActivityResult dispatch on requestCode and resultCode alone.
     */
    private static final int kActivitySettingModifyNameRequest = 103;
    private static final int kActivitySettingSelectPicRequest = 101;
    private static final int kPhotoCropImageRequest = 104;
    public static final int Request_Route_Bind = 105;
    /**
     * Defaults for the two web pages; getUrls replaces them when the server reply names them, so a
     * tap before that reply arrives opens the default.
     */
    private String inHigoUrl = ServerConfig.inHigoUrl;
    private String customerUrl = ServerConfig.customerUrl;
    /**
     * Set while scanning denied permissions and reset right after the settings dialog is shown, so
     * it does not carry over between callbacks.
     */
    private boolean isShowDialog = false;

    /**
     * Permissions found missing by the last getPermissions call; the permission callback reads the
     * same list to decide whether to offer the settings dialog.
     */
    List<String> mPermissionList = new ArrayList<>();
    private String[] PERMISSIONSA = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Market apps found once in onCreate and handed to the rating dialog on each tap.
     */
    private ArrayList<AppInfoMarket> installedMarketPkgs;

    /**
     * Starts this screen with no extras; nothing here reads extras from its own intent.
     */
    public static void open(Activity context) {
        Intent intent = new Intent(context, ActivitySetting.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        SharedPreferences preferences = getSharedPreferences("isLogin", MODE_PRIVATE);
        edit = preferences.edit();
        // Registers for onUpdateFollowStatus; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        installedMarketPkgs = new InstalledMarketpkgs().getInstalledMarketPkgs(this);
    }

    /**
     * Binds views and the toolbar; initViews and setListeners use the fields set here, including
     * account, so this has to run before them.
     */
    @Override
    protected void getViews() {
        bindRL = (RelativeLayout) findViewById(R.id.bindRL);
        bindTextView = (TextView) findViewById(R.id.bindTextView);
        avatarRL = (RelativeLayout) findViewById(R.id.avatarRL);
        avatarImage = (ImageView) findViewById(R.id.avatarImage);
        nameRL = (RelativeLayout) findViewById(R.id.nameRL);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        myAddress = (TextView) findViewById(R.id.myAddress);
        accountPwd = (TextView) findViewById(R.id.accountPwd);
        accountPwdLine = findViewById(R.id.accountPwdLine);
        updateVersion = (TextView) findViewById(R.id.updateVersion);
        clearCacheRL = (RelativeLayout) findViewById(R.id.clearCacheRL);
        cacheSizeTextView = (TextView) findViewById(R.id.cacheSizeTextView);
        ruZhuHigo = (TextView) findViewById(R.id.ruZhuHigo);
        aboutHigo = (TextView) findViewById(R.id.aboutHigo);
        customerBook = (TextView) findViewById(R.id.customerBook);
        giveMeGood = (TextView) findViewById(R.id.giveMeGood);
        contactKeFu = (TextView) findViewById(R.id.contactKeFu);
        logout = (TextView) findViewById(R.id.logout);
        infoCompletion = (TextView) findViewById(R.id.infoCompletion);
        phoneNumTextView = (TextView) findViewById(R.id.phoneNumTextView);
        phoneNumLayout = (RelativeLayout) findViewById(R.id.phoneNumLayout);
        mRlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        wechatAuthorizeLayout = (RelativeLayout) findViewById(R.id.wechatAuthorizeRL);
        wechatAuthorizeTv = (TextView) findViewById(R.id.wechatAuthorizeTv);
        authorizeRedDot = (ImageView) findViewById(R.id.authorize_red_dot);

        // This row gets its listener here rather than in setListeners, so it is wired as soon as
        // the views are bound.
        wechatAuthorizeLayout.setOnClickListener(this);

        // The account fetched here is the one shown and changed on this screen; later
        // HiGo.getInstance().getAccount() calls are separate lookups.
        account = HiGo.getInstance().getAccount();
        // 设置toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("我的设置");//设置副标题
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        //向左的箭头需要自己设置监听事件,也可以通过Util.getNavigationIcon获取
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Debug builds inflate an extra panel from a ViewStub; a stub can only be inflated once,
        // and this method does it a single time per activity.
        if (Debug.DEBUG) {
            ViewStub viewStub = $(R.id.viewStub);
            View view = viewStub.inflate();
            view.findViewById(R.id.btn_debug).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each environment button clears the cached status, reloads the URLs for its
                    // type (1, 2 or 3 here), persists that type and then logs out with isChangeUrl
                    // true, which skips the token check so the logout request is always sent.
                    ServerConfig.kStatus = null;
                    ServerConfig.initUrl(1);
                    CommonPreference.setIntValue(CommonPreference.URL_TYPE_KEY, 1);
                    logout(ActivityMain.class, true);
                }
            });
            view.findViewById(R.id.btn_preview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServerConfig.kStatus = null;
                    ServerConfig.initUrl(2);
                    CommonPreference.setIntValue(CommonPreference.URL_TYPE_KEY, 2);
                    logout(ActivityMain.class, true);
                }
            });
            view.findViewById(R.id.btn_online).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServerConfig.kStatus = null;
                    ServerConfig.initUrl(3);
                    CommonPreference.setIntValue(CommonPreference.URL_TYPE_KEY, 3);
                    logout(ActivityMain.class, true);
                }
            });
            // Shows the current base URL and channel code so the active environment is visible on
            // screen.
            TextView tvUrl = $(view, R.id.tv_url);
            tvUrl.setText(String.format("环境:%s", ServerConfig.BASE_URL));
            TextView tvChannel = $(view, R.id.tv_channel);
            tvChannel.setText(String.format("渠道:%s", AppInfo.qudao_code));
            // 测试scheme
            view.findViewById(R.id.tv_scheme).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SchemeUtils.openScheme(ActivitySetting.this, "http://m.shop.example/test/jsbridge/");
                }
            });
            // 测试webview
            view.findViewById(R.id.tv_webview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed text is passed unchanged to openSchemeNew when the positive button
                    // is pressed; the negative button only dismisses.
                    final EditText editText = new EditText(ActivitySetting.this);
                    new AlertDialog.Builder(ActivitySetting.this).setTitle("设置url").setView(editText)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).setPositiveButton("燃烧你的url", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SchemeUtils.openSchemeNew(ActivitySetting.this, editText.getText().toString());
                }
            }).show();
                }
            });
        }

    }

    /**
     * Fills views from cached data first and fires two server requests, getUrls and
     * isShowBindPhone, whose replies arrive later and only adjust labels, visibility and the
     * account.
     */
    @Override
    protected void initViews() {
        // 获取关注公众号状态
        updateFollowStatus();
        // Name and avatar come from the cached account; the default head drawable is shown while
        // the avatar loads.
        nameTextView.setText(account.nickName);
        // Cache size is computed off the UI thread; the label keeps its layout text until
        // CalcuFolderSizeAsy posts the result.
        TaskUtils.execute(new CalcuFolderSizeAsy());
        ImageWrapper.with(HiGo.getInstance()).load(account.avatar)
                .placeholder(ImageWrapper.getHeadDefaultDrawable()).into(avatarImage);
        //更换入驻HiGo。关于HiGo等背后url
        getUrls();

        // 如果是微信登录的用户
        isShowBindPhone();
        // Only numbers that pass isMobileNO are shown, masked by replacing indices 3 to 6: for
        // example 13812345678 becomes 138****5678.
        if (!TextUtils.isEmpty(account.mobil) && StringUtil.isMobileNO(account.mobil)) {
            phoneNumLayout.setVisibility(View.VISIBLE);
            phoneNumTextView.setText(new StringBuilder().append(account.mobil).replace(3, 7, "****").toString());
        } else {
            phoneNumLayout.setVisibility(View.GONE);
        }
        setBirthdayShow();
    }

    /**
     * Reads the cached follow-status JSON; both weixin_connect_status and fw_follow_status must
     * equal 1 for the enabled label, any other pair shows the red dot, and a missing or unparsable
     * cache leaves the views untouched.
     */
    private void updateFollowStatus() {
        String reponse = CommonPreference.getAccountWeixinConfResponse();
        AccountWeixinConfModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), reponse, AccountWeixinConfModel.class);
        if (model != null && model.data != null) {
            if (model.data.weixin_connect_status == 1 && model.data.fw_follow_status == 1) {
                wechatAuthorizeTv.setText("已开启");
                authorizeRedDot.setVisibility(View.GONE);
            } else {
                wechatAuthorizeTv.setText("未开启");
                authorizeRedDot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Completion tips are queried again on every resume, so returning from the bind screen
     * refreshes that row.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkAccountInfo();
    }

    /**
     * Shows the birthday row when the cached server config has birthday_info_options; this method
     * never hides it, so otherwise it keeps the visibility the layout gives.
     */
    private void setBirthdayShow() {
        //判断是否显示生日设置
        String response = CommonPreference.getServerConfModelResponse();
        ServerConfModel serverConfModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ServerConfModel.class);
        if (serverConfModel != null && serverConfModel.data != null && serverConfModel.data.birthday_info_options != null) {
            mRlBirthday.setVisibility(View.VISIBLE);
        }
    }

    //完善信息
    public void checkAccountInfo() {
        // Sends the current token to account/completionConf; failures are ignored, so the row
        // keeps its last state.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));

        APIWrapper.get(this, "account/completionConf", nameValuePairs, false, new RequestListener<AccountCompletionConfigModel>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(AccountCompletionConfigModel model) {
                if (model != null) {
                    // Every code-0 reply with data also sets the new-user coupon status to false,
                    // whatever the completion state is.
                    if (model.code == 0 && model.data != null) {
                        // With completion_status 1 the row is shown only if the tips are non-empty
                        // and completion_option is 1, otherwise its visibility is left as it was;
                        // any other status hides it.
                        if (model.data.completion_status == 1) {
                            // 显示完善信息
                            if (!TextUtils.isEmpty(model.data.completion_tips) && model.data.completion_option == 1) {
                                infoCompletion.setVisibility(View.VISIBLE);
                                infoCompletion.setText(model.data.completion_tips + "");
                            }
                        } else {
                            infoCompletion.setVisibility(View.GONE);
                        }
                        //点击过后设置用户首次领取过优惠券状态
                        CommonPreference.setNewUserCouponStatus(false);
                    } else {
                        // A non-zero code shows the server message as a toast, and only when there
                        // is one.
                        if (!TextUtils.isEmpty(model.message)) {
                            ValnorixToast.makeShortText(model.message);
                        }
                    }
                }
            }
        });
    }

    /**
     * 判断是否要显示绑定手机
     */
    public void isShowBindPhone() {
        // Asks the server whether the account has a phone number; the reply drives mobile_flag,
        // the password row and the stored number.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        APIWrapper.post(this, pairs, ServerConfig.URL_NEED_BIND, new RequestListener<WXAccountStausModel>() {
            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(WXAccountStausModel response) {
                if (response != null && response.code == 0 && response.data != null) {
                    // An empty server mobile marks the account as needing a phone bind, which the
                    // bind row checks in onClick.
                    if (TextUtils.isEmpty(response.data.mobile)) {
                        HiGo.getInstance().getAccount().mobile_flag = true;
                    } else {
                        HiGo.getInstance().getAccount().mobile_flag = false;
                    }
                    // can_modify shows or hides the password row together with its divider line.
                    if (response.data.can_modify) {
                        accountPwd.setVisibility(View.VISIBLE);
                        accountPwdLine.setVisibility(View.VISIBLE);
                    } else {
                        accountPwd.setVisibility(View.GONE);
                        accountPwdLine.setVisibility(View.GONE);
                    }
                    // The server number replaces the cached one, even when empty, and is then
                    // saved through the account field.
                    HiGo.getInstance().getAccount().mobil = response.data.mobile;
                    account.saveToPreference();
                }
            }
        });
    }

    /**
     * Fetches auxiliary page entries under the key customer_notice@join_higo and keeps the URLs
     * whose names match the two web rows.
     */
    private void getUrls() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("name_en", "customer_notice@join_higo"));
        APIWrapper.get(this, nameValuePairs, ServerConfig.URL_GetAuxiliary, new RequestListener<String>() {

            @Override
            public boolean onNeedLogin() {
                // The answer to onNeedLogin is Debug.DEBUG, so this request behaves differently in
                // debug and release builds.
                return Debug.DEBUG;
            }

            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(String response) {
                UrlModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, UrlModel.class);
                // Entries are matched by exact name; with duplicate names the last one wins,
                // unknown names are ignored, and a failed or empty reply keeps the defaults.
                if (model != null && model.code == 0) {
                    if (model.data != null && model.data.size() > 0) {
                        for (UrlModel.UrlItemModel itemModel : model.data) {
                            if ("入驻HIGO".equals(itemModel.name)) {
                                //此为入驻Hi狗的地址
                                inHigoUrl = itemModel.url;
                            } else if ("消费者告知书".equals(itemModel.name)) {
                                //此为消费者说明告知书底的地址
                                customerUrl = itemModel.url;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void setListeners() {
        // Routes row taps to onClick; the follow-status row is wired in getViews instead.
        bindRL.setOnClickListener(this);
        avatarRL.setOnClickListener(this);
        nameRL.setOnClickListener(this);
        myAddress.setOnClickListener(this);
        accountPwd.setOnClickListener(this);
        updateVersion.setOnClickListener(this);
        clearCacheRL.setOnClickListener(this);
        aboutHigo.setOnClickListener(this);
        customerBook.setOnClickListener(this);
        giveMeGood.setOnClickListener(this);
        logout.setOnClickListener(this);
        ruZhuHigo.setOnClickListener(this);
        contactKeFu.setOnClickListener(this);
        findViewById(R.id.notify_setting).setOnClickListener(this);
        infoCompletion.setOnClickListener(this);
        phoneNumLayout.setOnClickListener(this);
        mRlBirthday.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id; ids not listed fall through to the default branch and do
        // nothing.
        switch (view.getId()) {
            case R.id.rl_birthday: //生日
                ActivityBirthday.open(ActivitySetting.this);
                break;
            case R.id.phoneNumLayout: //点击需要跳转到验证码，待验证ok后，结果返回设置页面显示最新手机号
                //跳转到验证码修改，把原来手机号传递
                ActivityPhoneNumber.open(ActivitySetting.this, phoneNumTextView.getText().toString());
                break;
            case R.id.avatarRL: //修改头像
                // The avatar flow begins with the storage permission check, which opens the picker
                // once access is in place.
                getPermissions();
                break;
            case R.id.nameRL: //修改昵称
                ActivityModifyName.openForResult(this, account.nickName, kActivitySettingModifyNameRequest);
                break;
            case R.id.wechatAuthorizeRL: //关注我们微信公众号
                ActivityFollowWeChatTutorial.open(this);
                break;
            case R.id.myAddress: //我的地址
                ActivityMyAddress.open(this, 0);
                break;
            case R.id.accountPwd:    //  账号密码
                ActivityMotifyPwd.open(this, 4);
                break;
            case R.id.infoCompletion: //完善信息
                //跳转到手机验证码
                ActivityMobileBind.open(this, false);
                break;
            case R.id.bindRL: //绑定账号
                // Binding opens only after isShowBindPhone has marked the account as lacking a
                // phone; otherwise the tap does nothing.
                if (account.mobile_flag) {
                    //绑定账号
                    ActivityRouteBind.openOnResult(this, Request_Route_Bind, null, null, "setting_type");
                }
                break;
            case R.id.notify_setting://设置通知
                NotifySettingActivity.open(this);
                break;
            case R.id.updateVersion: //版本更新
                showUpdateDialog();
                break;
            case R.id.clearCacheRL: //清理缓存
                // A new task is made for each tap, since an AsyncTask instance can run only once.
                ClearCacheAsyncTask clearCacheAsyncTask = new ClearCacheAsyncTask();
                clearCacheAsyncTask.execute();
                break;
            case R.id.ruZhuHigo: //入驻HIGO
                ActivityWebView.open(inHigoUrl, "HIGO买手招募啦", this);
                break;
            case R.id.aboutHigo: //关于Hi狗
                Intent intent = new Intent(this, ActivityAboutHiGo.class);
                startActivity(intent);
                break;
            case R.id.customerBook://消费者告知书
                ActivityWebView.open(customerUrl, "消费者告知书", this);
                break;
            case R.id.giveMeGood: //给Hi狗评分
                // The dialog is created and shown before setData supplies the market list and this
                // activity.
                viewCommentDlg = ViewCommentDlg.showDlg(this);
                viewCommentDlg.show();
                viewCommentDlg.setData(installedMarketPkgs, this);
                break;
            case R.id.contactKeFu: //联系客服
                HiGoIM.contactCustomerService(this);
                break;
            case R.id.logout: //退出登录
                // Wipes every key in the isLogin preferences, leaves only isRefresh true and
                // commits synchronously, so the value is written before the activity finishes.
                edit.clear();
                edit.putBoolean("isRefresh", true);
                edit.commit();
                logout(ActivityMain.class);
                // The logout event is posted right after the request is issued, before its reply
                // arrives.
                EventBus.getDefault().post(new LogoutEvent(LogoutEvent.Event.LOGOUT_SUCCESS_EVENT));
                break;
            default:
                break;
        }
    }

    /**
     * 6.0 请求权限
     */
    private void getPermissions() {
        // Before API 23 permissions are granted at install time, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The list is rebuilt on each call, so a permission granted since the last check is
            // not requested again.
            mPermissionList.clear();
            for (String permission : PERMISSIONSA) {
                if (ContextCompat.checkSelfPermission(this, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // 进入到这里代表没有权限.
                    mPermissionList.add(permission);
                }
            }
            // Only the missing permissions are requested; with none missing, the album picker
            // opens for result under kActivitySettingSelectPicRequest.
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]),
                        PERMISSIONS_REQUEST);
            } else {
                //存储权限已经申请过，直接执行操作
                Intent intent = IntentUtils.goToAlbumIntent(new ArrayList<String>(), 1, "确定", true, this);
                startActivityForResult(intent, kActivitySettingSelectPicRequest);
            }
        } else {//6.0才用动态权限
            Intent intent = IntentUtils.goToAlbumIntent(new ArrayList<String>(), 1, "确定", true, this);
            startActivityForResult(intent, kActivitySettingSelectPicRequest);
        }
    }

    /**
     * 6.0 请求权限回调
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;//有权限没有通过
        if (PERMISSIONS_REQUEST == requestCode) {
            // A value of -1 is PackageManager.PERMISSION_DENIED; one denial is enough to skip the
            // picker.
            for (int i : grantResults) {
                if (i == -1) {
                    hasPermissionDismiss = true;
                }
            }

            //权限全部通过
            if (!hasPermissionDismiss) {
                Intent intent = IntentUtils.goToAlbumIntent(new ArrayList<String>(), 1, "确定", true, this);
                startActivityForResult(intent, kActivitySettingSelectPicRequest);
            } else {//否则权禁止，并且选择了不再请求
                for (int i = 0; i < mPermissionList.size(); i++) {
                    // After a denial, a false rationale answer means the system will not prompt
                    // again, so the user is offered the settings dialog instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionList.get(i))) {
                        isShowDialog = true;
                    }
                }

                if (isShowDialog) {
                    showPermissionDialog();
                    isShowDialog = false;
                }
            }
        }
    }

    private void showPermissionDialog() {
        // Offers to open this app's details page in system settings; the return arrives as
        // SETTING_REQUEST, and cancel does nothing.
        OrderDiglog.showCustomDialog(ActivitySetting.this, "请到设置中开启HIGO存储权限", "", "取消", false,
                "设置", true, new OrderDiglog.CustomDialogClickListener() {
                    @Override
                    public void onSureClicked() {
                        //调用系统设置界面
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivityForResult(intent, SETTING_REQUEST);
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so the destroyed screen gets no more follow-status
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示版本更新对话框
     */
    private void showUpdateDialog() {
        // An update is offered only if the cached release info has a version, feature text and
        // URL, and compareVersion of the new version against the installed versionName is
        // positive; otherwise the no-update toast is shown.
        CommonTypesModel.ReleaseInfo releaseInfo = CommonPreference.getReleaseInfo();
        if (releaseInfo != null && !TextUtils.isEmpty(releaseInfo.new_version) && !TextUtils.isEmpty(releaseInfo.feature) && !TextUtils.isEmpty(releaseInfo.url)) {
            try {
                PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = packInfo.versionName;
                if (!TextUtils.isEmpty(version) && VersionCompareUtil.compareVersion(releaseInfo.new_version, version) > 0) {
                    HGAlertDlg.showDlg("发现新版本", releaseInfo.feature, this, this);
                } else {
                    ValnorixToast.makeShortText("没有发现新版本");
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Looking up this app's own package is not expected to fail; if it does, no dialog
                // or toast appears.
                e.printStackTrace();
            }
        } else {
            ValnorixToast.makeShortText("没有发现新版本");
        }
    }

    //更新回调
    @Override
    public void onAlertDlgClicked(boolean isConfirm) {
        // On confirm the download URL is read again from the cached release info, the same source
        // showUpdateDialog checked.
        if (isConfirm) {
            new DownLoadTask(ActivitySetting.this).
                    startDownLoad(CommonPreference.getReleaseInfo().url);
        }
    }

    /**
     * Clears the image cache plus the crop and video folders in the background behind a progress
     * dialog.
     */
    class ClearCacheAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog("正在清除");
        }

        @Override
        protected Void doInBackground(Void... params) {
            ImageWrapper.clearImageCache();
            FileUtil.deleteDirectory(PathManager.getCropPhotoDir());
            FileUtil.deleteDirectory(PathManager.getVideoDir());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissDialog();
            // The label is set to zero directly, without measuring the folders again.
            cacheSizeTextView.setText("0 M");
        }
    }

    /**
     * Measures only the image cache folder; the label shows the raw value from getFolderSize
     * followed by " M", so 12 becomes "12 M".
     */
    class CalcuFolderSizeAsy extends AsyncTask<Object, Object, String> {

        @Override
        protected String doInBackground(Object... params) {
            // Stays empty if measuring throws, which blanks the label in onPostExecute.
            String result = "";
            try {
                long size = FileUtil.getFolderSize(ImageWrapper.getCacheFile());
                result = size + " M";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            cacheSizeTextView.setText(s);
        }
    }

    /**
     * 退出登录，跳转到指定页面
     */
    private void logout(final Class<?> clazz) {
        // A normal logout keeps the token check in the two-argument overload.
        logout(clazz, false);
    }

    /**
     * 退出登录，切换服务器链接的地址时，不调取有token接口会回到登录界面
     */
    private void logout(final Class<?> clazz, boolean isChangeUrl) {
        // When the logout URL needs a token and none is held, the server call is skipped and the
        // user is sent to login; an environment switch always posts the logout.
        if (!isChangeUrl && ServerConfig.isNeedTokenForURL(ServerConfig.URL_Account_Logout)
                && TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            HiGo.getInstance().goToLogin();
        } else {
            showDialog("正在退出...");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            APIWrapper.post(this, nameValuePairs, ServerConfig.URL_Account_Logout, new RequestListener<String>() {
                // A failed logout request still logs out IM and clears friends, groups and the
                // account locally before opening the target screen, so the user ends up logged out
                // either way.
                @Override
                public void onException(RequestException e) {
                    //退出HiGoIm
                    HiGoIM.getInstance().onLogout();

                    dismissDialog();
                    //把其他账号的好友清掉
                    TableMessageCountNew.deleteAllFriend();
                    //更新购物车数量
                    HiGo.getInstance().getCartCount();
                    //退出群聊
                    MyJoinGroupsUtil.getInstance().clear();
                    //清空用户信息
                    account.clear();
                    finish();
                    // The transition call comes right after finish so it applies to this exit.
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
                    Intent intent = new Intent(ActivitySetting.this, clazz);

                    // The target screen is opened with type "home" in both the success and failure
                    // paths.
                    intent.putExtra("type", "home");
                    startActivity(intent);
                }

                @Override
                public void onComplete(String response) {
                    // Unlike the failure path, success also refreshes device id and cookies and
                    // calls HiGo's onLogout after the next screen starts, and it does not call
                    // HiGoIM.onLogout here.
                    dismissDialog();
                    //把其他账号的好友清掉
                    TableMessageCountNew.deleteAllFriend();
                    //退出群聊
                    MyJoinGroupsUtil.getInstance().clear();
                    //清空用户信息
                    account.clear();
                    //退出成功后更新deviceId和cookie
                    HiGo.getInstance().updateDevicedIdAndCookies();
                    //更新购物车数量
                    HiGo.getInstance().getCartCount();
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
                    Intent intent = new Intent(ActivitySetting.this, clazz);
                    intent.putExtra("type", "home");
                    startActivity(intent);
                    HiGo.getInstance().onLogout();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open customer-service view, then the rating dialog, and only then
        // leaves the screen.
        if (HGContactKeFuView.isShowing(this)) {
            HGContactKeFuView.getDlgView(this).dismiss();
        } else if (viewCommentDlg != null && viewCommentDlg.isShowing()) {
            viewCommentDlg.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    private void uploadImage() {
        // A missing token for an upload URL that needs one sends the user to login instead of
        // uploading avatarPath.
        if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Image_Upload) && TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            HiGo.getInstance().goToLogin();
        } else {
            showDialog("正在上传...");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            Account account = HiGo.getInstance().getAccount();
            nameValuePairs.add(new BasicNameValuePair("access_token", account.token));
            APIWrapper.fileUpload(this, nameValuePairs, avatarPath, ServerConfig.URL_Image_Upload, new RequestListener<String>() {

                @Override
                public void onException(RequestException e) {
                    dismissDialog();
                    // Error bodies are parsed as JSON and their message shown; with no response or
                    // no parsable JSON the only effect is closing the dialog.
                    if (e.getResponse() != null) {
                        JSONObject result = ServerConfig.convertToJson(e.getResponse());
                        if (result != null) {
                            ValnorixToast.makeShortText(result.optString("message"));
                        }
                    }
                }

                @Override
                public void onComplete(String response) {
                    dismissDialog();
                    // The parsed reply goes into the model field because motifyAvatar reads
                    // image_id from it.
                    model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, UpLoadImageInfoModel.class);

                    if (model != null && model.code == 0 && model.data != null) {
                        motifyAvatar();
                    } else {
                        // Falls back to a fixed failure text when the reply has no message.
                        ValnorixToast.makeShortText(model != null && model.message != null ? model.message : "设置头像失败");
                    }
                }
            });
        }
    }


    /**
     * 修改头像操作
     */
    private void motifyAvatar() {
        // Second step of the avatar change: tells the server to use the image_id returned by the
        // upload.
        showDialog("正在修改头像...");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("image_id", model.data.image_id));
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_UPDATE_AVATAR, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                dismissDialog();
                ValnorixToast.showErrorMessage(e, "设置头像失败");
            }

            @Override
            public void onComplete(String response) {
                dismissDialog();
                // This local model shadows the field, so the thumbnail below is read through
                // ActivitySetting.this.model.
                CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                if (model.code == 0) {
                    account.avatar = ActivitySetting.this.model.data.image_thumbnail;
                    account.saveToPreference();
                } else {
                    ValnorixToast.makeShortText(model.message);
                }
                // The avatar is reloaded and the update event posted after any completed reply;
                // after a non-zero code account.avatar is unchanged, so the old picture is shown
                // and sent.
                ImageWrapper.with(HiGo.getInstance()).load(account.avatar)
                        .placeholder(ImageWrapper.getHeadDefaultDrawable()).into(avatarImage);
                EventBus.getDefault().
                        post(new UpdateInfoEvent(UpdateInfoEvent.Event.UPDATE_HEAD_IMAGE,
                                account.avatar));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results carry select_paths and where_from; only the first path is used.
        if (requestCode == kActivitySettingSelectPicRequest && resultCode == RESULT_OK) {
            String[] paths = data.getStringArrayExtra("select_paths");
            if (paths != null && paths.length > 0) {
                String isfromMessage = data.getStringExtra("where_from");
                if (isfromMessage.equals("from_album")) {//相册
                    if (!TextUtils.isEmpty(paths[0])) {
                        // Album picks go through a 750 by 750 crop that returns under
                        // kPhotoCropImageRequest, while camera shots are uploaded uncropped.
                        ActivityCropImage.openForResult(this, paths[0], 750, 750, true, kPhotoCropImageRequest, false);
                    }
                    //相机
                } else if (isfromMessage.equals("from_camera")) {
                    if (!TextUtils.isEmpty(paths[0])) {
                        avatarPath = paths[0];
                        uploadImage();
                    } else {
                        ValnorixToast.makeShortText("照片拍摄失败");
                    }
                }
            }
        } else if (requestCode == kActivitySettingModifyNameRequest && resultCode == RESULT_OK) {
            // The new nickname is shown and broadcast so other screens can update their copy.
            nameTextView.setText(data.getStringExtra("nick_name"));
            EventBus.getDefault()
                    .post(new UpdateInfoEvent(UpdateInfoEvent.Event.UPDATE_USER_NAME,
                            data.getStringExtra("nick_name")));
        } else if (requestCode == kPhotoCropImageRequest && resultCode == RESULT_OK) {
            // The crop screen returns the cropped file path under kCropImagePath, which becomes
            // the upload source.
            avatarPath = data.getStringExtra(ActivityCropImage.kCropImagePath);
            uploadImage();
        } else if (requestCode == Request_Route_Bind && resultCode == RESULT_OK) {
            // A successful bind clears mobile_flag, saves it, and re-queries the server so the
            // password row and stored number follow.
            account.mobile_flag = false;
            account.saveToPreference();
            bindTextView.setText("已绑定");
            isShowBindPhone();
        } else if (requestCode == ActivityPhoneNumber.Request_Change_Bind_Phone_Number && resultCode == RESULT_OK) {
            // 换绑成功: the change screen saved the new number on the account; it is masked as in
            // initViews.
            phoneNumTextView.setText(new StringBuilder().append(account.mobil).replace(3, 7, "****").toString());
        } else if (requestCode == SETTING_REQUEST) {
            // Returning from system settings rechecks permissions whatever the result code,
            // opening the picker if storage access is now granted.
            getPermissions();
        }
    }

    /**
     * Runs on the main thread because it updates views; only STATUS_CHANGE_EVENT makes it re-read
     * the cached follow status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFollowStatus(FollowStatusChangeEvent followStatusChangeEvent) {
        if (followStatusChangeEvent != null && followStatusChangeEvent.event == FollowStatusChangeEvent.Event.STATUS_CHANGE_EVENT) {
            updateFollowStatus();
        }
    }
}
