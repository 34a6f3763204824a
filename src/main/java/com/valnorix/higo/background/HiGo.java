/*
 * Sets up the app's shared services when the process starts and keeps the state that all screens
 * read through getInstance(). onCreate runs in a fixed order. It picks the server URLs, restores
 * the account and the saved session id, and brings up networking and the image loader. Then it
 * registers the broadcast receivers, starts the IM and requests the server's common settings.
 * Login, logout and session-id changes all go through syncCookies, so web views send the same
 * higoid, device_id and access_token as the API requests. The refresh flags are set here when the
 * account changes and cleared by the screens through the setters.
 */
package com.valnorix.higo.background;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.valnorix.higo.background.task.TaskExecutor;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.BaseAPI;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.cache_path.PathManager;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.config.CommonTypesModel;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.config.NetWorkReceiver;
import com.valnorix.higo.background.database.DBHelper;
import com.valnorix.higo.background.model.ServerConfModel;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.background.model.user.UserInfo;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.MD5;
import com.valnorix.higo.utils.share_util.ShareUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.Stack;

/**
 * The application: sets up what the app needs at start and holds the state the screens share
 * (account, device id, cart count, the current activity, refresh flags). Its main-thread
 * handler is Context's own getMainThreadHandler().
 */
public class HiGo extends Application {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String App_secret = "YOUR_WECHAT_APP_SECRET";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /** UnionPay mode: "00" is the live system */
    public static final String Key_Pay_mode = "00";
    /**
     * Preference key under which the server's session id is saved, so BaseAPI.higoid can be
     * restored in onCreate and rewritten by changeHigoId.
     */
    private static final String kHigoId = "higoid";

    public static String savePath = Environment.getExternalStorageDirectory() + "/HIGO/";
    /** server switches, filled by ServerConfUtil */
    public static int invite_ctr;
    public static int goodspage_to_brandpage_redirect;
    public static ServerConfModel.ModalTips modalTips;
    public static int isShowAToZRedhot;
    public static boolean isShowSearchRedhot = true;
    public static boolean android_show_filter;
    public static boolean isFirstOpen;
    public static int MODE_NOW;

    /**
     * Set as the first step of onCreate, so getInstance() and getAppContext() return null (and
     * getAppContext throws) if called before the application is created.
     */
    private static HiGo instance;

    /** BI page trail, see BIUtil.getParamsR */
    public Stack<String> r = new Stack<String>();
    /**
     * Starts empty and is filled in onCreate from CommonPreference; synDevicedIDAndCookies and
     * updateDevicedIdAndCookies replace it later.
     */
    public String devived_id = "";
    public String xmPushToken;
    /**
     * Badge number set by getCartCount when its request returns and reset to 0 on logout or when
     * no token is held.
     */
    public int cartCount;
    public double mLongitude;
    public double mLatitude;
    public String showGoodImageUrl;
    public String higoSocietyURL;
    public ShareInfoModel share;

    /**
     * Created once in onCreate and never replaced, so getAccount() always returns the same object,
     * and logout clears it in place.
     */
    private Account account;
    /**
     * Opened lazily by getDB and reopened there if it has been closed.
     */
    private SQLiteDatabase db;
    private IWXAPI wxApi;
    private Tencent tencent;
    private ShareUtil shareUtil;
    /**
     * Holds only what the screens pass to setCurrentActivity; isInLoginActivity and goToLogin
     * depend on it being current.
     */
    private Activity currentActivity;
    private boolean inApp;
    private boolean needRefreshDeals, needRefreshDiary, needRefreshGift, needRefreshXinyuan;

    public static HiGo getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so that code run by the following init calls can already
        // reach the application through getInstance().
        instance = this;
        AppInfo.init(this);
        // Hands TaskExecutor a handler on the main looper, so work it posts back runs on the UI
        // thread.
        TaskExecutor.instance.init(new Handler(Looper.getMainLooper()));
        // Server URLs must be fixed before the account, the API layer or any request below uses
        // them.
        initServer();
        account = new Account(true);
        // Restores the last session id before APIWrapper is set up, so the first requests already
        // carry it.
        BaseAPI.higoid = CommonPreference.getStringValue(kHigoId, "");
        devived_id = CommonPreference.getDevicedID();
        APIWrapper.initNetAPI(this);
        new APIWrapper();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        tencent = Tencent.createInstance(QQ_APP_ID, this);
        // Two receivers: one for connectivity changes and one for the app's own live action; both
        // go through register for the Android 13 flag.
        register(new NetWorkReceiver(), ConnectivityManager.CONNECTIVITY_ACTION);
        register(new GlobalLiveReceiver(), GlobalLiveReceiver.kLiveAction);
        HiGoIM.getInstance().onEnterApp();
        // Runs last, after APIWrapper.initNetAPI, because it issues a request at once.
        updateCommonTypes();
    }

    /**
     * Fetches the server's common settings (agreement, release info, the area list's version...)
     * for CommonPreference, and downloads a newer area list to PathManager.getAreaRealFile().
     */
    private void updateCommonTypes() {
        APIWrapper.get(null, ServerConfig.URL_Server_CommonTypes, null, false, new RequestListener<String>() {
            @Override
            public void onComplete(String result) {
                CommonTypesModel model = GsonUtil.fromJsonWithNoException(getGson(), result, CommonTypesModel.class);
                // A body that does not parse, a nonzero code or a missing data object leaves the
                // saved settings unchanged.
                if (model == null || model.code != 0 || model.data == null) {
                    return;
                }
                // The whole raw answer is saved, not just the parsed model, and it is saved before
                // the area list is checked.
                CommonPreference.saveCommonInfo(result);
                final CommonTypesModel.AreaAddress area = model.data.area_address;
                // Downloads only when the server's version is higher than the saved one, which
                // defaults to 0. For example, saved 3 and server 4 triggers a download, while
                // server 3 does not.
                if (area != null && !TextUtils.isEmpty(area.url)
                        && area.version > CommonPreference.getIntValue(CommonPreference.kAddressVersion, 0)) {
                    APIWrapper.fileDown(null, area.url, null, PathManager.getAreaRealFile().getPath(), new RequestListener<File>() {
                        @Override
                        public void onComplete(File file) {
                            // The version is recorded only after the file has arrived, so a failed
                            // download is tried again at the next start.
                            CommonPreference.setIntValue(CommonPreference.kAddressVersion, area.version);
                        }

                        @Override
                        public void onException(RequestException exception) {
                        }
                    });
                }
            }

            @Override
            public void onException(RequestException exception) {
            }
        });
    }

    /**
     * The environment chosen in the settings (URL_TYPE_KEY); a local server named by the system
     * property higo.server or the variable HIGO_SERVER takes the test environment's place.
     */
    private void initServer() {
        // With no saved setting the environment type is 3; a local server overrides whatever is
        // saved and forces type 1.
        int type = CommonPreference.getIntValue(CommonPreference.URL_TYPE_KEY, 3);
        // The system property is read first, and the environment variable only serves as its
        // default when the property is absent.
        String server = System.getProperty("higo.server", System.getenv("HIGO_SERVER"));
        if (!TextUtils.isEmpty(server)) {
            // Adds a trailing slash when one is missing, so the appended paths such as search-api/
            // join correctly.
            server = server.endsWith("/") ? server : server + "/";
            ServerConfig.BASE_URL_TEST = server;
            ServerConfig.BASE_SEARCH_TEST = server + "search-api/";
            ServerConfig.kStatus = null;
            type = 1;
        }
        // The IM URLs below are written after initUrl, so with a local server they are the values
        // left in ServerConfig afterwards.
        ServerConfig.initUrl(type);
        if (!TextUtils.isEmpty(server)) {
            ServerConfig.IM_URL = server + "im-api/";
            ServerConfig.IM_PUSH_URL = server + "push-api/";
        }
    }

    private void register(BroadcastReceiver receiver, String action) {
        // On Android 13 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so it
        // does not get broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(action));
        }
    }

    public Gson getGson() {
        return GsonUtil.getGson();
    }

    public Account getAccount() {
        return account;
    }

    /** The signed-in user, read from the account. */
    public UserInfo getUserInfo() {
        // Builds a new UserInfo on each call from the account's current fields, so later account
        // changes do not show up in an object already returned.
        UserInfo info = new UserInfo();
        info.userId = account.account_id;
        info.accessToken = account.token;
        info.nickname = account.nickName;
        info.avatar = account.avatar;
        info.imId = account.imId;
        return info;
    }

    public String getUserAgent() {
        return "HIGO_Android/" + AppInfo.cver;
    }

    public Handler getHandler() {
        return getMainThreadHandler();
    }

    /**
     * Synchronized so that two callers do not each open a helper at the same time; all callers
     * share one database object until it is closed.
     */
    public synchronized SQLiteDatabase getDB() {
        if (db == null || !db.isOpen()) {
            db = new DBHelper(this, "higo.db").getWritableDatabase();
        }
        return db;
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public IWXAPI getWxApi() {
        // Created and registered with the app id on first use only; later calls return the same
        // instance.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
            wxApi.registerApp(APP_ID);
        }
        return wxApi;
    }

    public Tencent getTecent() {
        return tencent;
    }

    public ShareUtil getShareUtil() {
        if (shareUtil == null) {
            shareUtil = new ShareUtil(this);
        }
        return shareUtil;
    }

    // ---- login state ----

    /** true while no account token is held */
    public boolean needToLogin() {
        // Both a null and an empty token count as logged out.
        return TextUtils.isEmpty(account.token);
    }

    /** Opens the login screen unless it is already in front. */
    public void goToLogin() {
        if (isInLoginActivity()) {
            return;
        }
        Intent intent = new Intent(this, ActivityLogin.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity; SINGLE_TOP keeps a second login screen off the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public boolean isInLoginActivity() {
        return currentActivity instanceof ActivityLogin;
    }

    /** A user has logged in: the IM starts for the account and the pages reload. */
    public void onLogin() {
        // Setting every refresh flag makes each page that shows the user's data reload on its next
        // resume.
        clearRefreshFlag();
        HiGoIM.getInstance().onLogin();
    }

    /** The user has logged out: the IM stops, the cart badge empties and the pages reload. */
    public void onLogout() {
        cartCount = 0;
        clearRefreshFlag();
        HiGoIM.getInstance().onLogout();
    }

    /**
     * Ends the session from the app's side (e.g. a failed account merge) and opens the login
     * screen, with a tip dialog when withDialog is set.
     */
    public void forceLogout(boolean withDialog, String title, String message, String btnText) {
        // The account is cleared first, so the cookie sync in updateDevicedIdAndCookies writes an
        // empty access_token.
        account.clear();
        onLogout();
        updateDevicedIdAndCookies();
        ActivityLogin.open(this, withDialog, title, message, btnText);
    }

    // ---- device id and cookies ----

    /** Takes the saved device id, or makes one from the device's ids, and hands the cookies to the web views. */
    public void synDevicedIDAndCookies() {
        devived_id = CommonPreference.getDevicedID();
        // Only a missing saved id causes a new one to be made; otherwise only the cookies are
        // written again.
        if (TextUtils.isEmpty(devived_id)) {
            updateDevicedIdAndCookies();
        } else {
            syncCookies();
        }
    }

    /** Makes the device id again from the device's ids (read anew after a login or logout) and syncs the cookies. */
    public void updateDevicedIdAndCookies() {
        // The id is "h_" followed by the MD5 of the three device values joined in this order, so
        // the same device values always give the same id.
        devived_id = "h_" + MD5.toMd5(AppInfo.imei + AppInfo.Android_ID + AppInfo.mac);
        CommonPreference.setDevicedID(devived_id);
        syncCookies();
    }

    /** The server's session id (cookie higoid) changed: keep it for the requests and the web views. */
    public void changeHigoId(String higoId) {
        // An empty id or the one already held is ignored, which avoids rewriting the preference
        // and the cookies.
        if (TextUtils.isEmpty(higoId) || higoId.equals(BaseAPI.higoid)) {
            return;
        }
        BaseAPI.higoid = higoId;
        CommonPreference.setStringValue(kHigoId, higoId);
        syncCookies();
    }

    private void syncCookies() {
        // Nothing is written while BASE_URL is still empty, because the cookies need a URL to
        // belong to.
        if (TextUtils.isEmpty(ServerConfig.BASE_URL)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each setCookie call stores one name=value pair for BASE_URL. flush() then saves them, so
        // web views opened later see them too.
        cookieManager.setCookie(ServerConfig.BASE_URL, "higoid=" + BaseAPI.higoid);
        cookieManager.setCookie(ServerConfig.BASE_URL, "device_id=" + devived_id);
        cookieManager.setCookie(ServerConfig.BASE_URL, "access_token=" + (account.token == null ? "" : account.token));
        cookieManager.flush();
    }

    // ---- cart ----

    /** Asks the server for the number of goods in the cart (0 when logged out) into cartCount. */
    public void getCartCount() {
        // When logged out the count is reset at once and no request is sent.
        if (needToLogin()) {
            cartCount = 0;
            return;
        }
        // The request is asynchronous, so cartCount changes only when the answer arrives; callers
        // reading it right after this call still see the old value.
        APIWrapper.post(null, null, ServerConfig.URL_SHOPPING_CART_GET_COUNT, new RequestListener<String>() {
            @Override
            public void onComplete(String result) {
                JSONObject json = ServerConfig.convertToJson(result);
                // A missing code counts as -1, so only an explicit code 0 with a data object
                // updates the count; a missing cnt gives 0.
                if (json != null && json.optInt("code", -1) == 0 && json.optJSONObject("data") != null) {
                    cartCount = json.optJSONObject("data").optInt("cnt");
                }
            }

            @Override
            public void onException(RequestException exception) {
            }
        });
    }

    // ---- activities ----

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public boolean isInApp() {
        return inApp;
    }

    public void setInApp(boolean inApp) {
        this.inApp = inApp;
    }

    // ---- pages to reload on their next resume ----

    /** The account changed: every page that shows the user's own data reloads. */
    public void clearRefreshFlag() {
        // Despite its name, this sets every flag to true, marking all four pages for a reload.
        needRefreshDeals = needRefreshDiary = needRefreshGift = needRefreshXinyuan = true;
    }

    /** The wish list (xinyuan dan) changed. */
    public void refreshXinYuanDan() {
        needRefreshXinyuan = true;
    }

    public boolean getNeedRefreshDeals() {
        return needRefreshDeals;
    }

    public void setNeedRefreshDeals(boolean needRefresh) {
        needRefreshDeals = needRefresh;
    }

    public boolean getNeedRefreshDiary() {
        return needRefreshDiary;
    }

    public void setNeedRefreshDiary(boolean needRefresh) {
        needRefreshDiary = needRefresh;
    }

    public boolean getNeedRefreshGift() {
        return needRefreshGift;
    }

    public void setNeedRefreshGift(boolean needRefresh) {
        needRefreshGift = needRefresh;
    }

    public boolean getNeedRefreshXinyuan() {
        return needRefreshXinyuan;
    }

    public void setNeedRefreshXinyuan(boolean needRefresh) {
        needRefreshXinyuan = needRefresh;
    }
}
