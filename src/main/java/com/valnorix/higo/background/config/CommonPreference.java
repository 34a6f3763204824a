package com.valnorix.higo.background.config;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.home.model.HomeNavigationModel;
import com.valnorix.higo.ui.main.MainTabAndUrlModel;

import org.json.JSONArray;
import org.json.JSONException;

public class CommonPreference {

    private static String PreferenceName = "common";

    public static void setStringValue(String key, String value) {
        Context context = HiGo.getInstance();
        SharedPreferences pres = context.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pres.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringValue(String key, String value) {
        Context context = HiGo.getInstance();
        SharedPreferences pres = context.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
        return pres.getString(key, value);
    }

    public static int getIntValue(String key, int value) {
        Context context = HiGo.getInstance();
        SharedPreferences pres = context.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
        return pres.getInt(key, value);
    }

    public static void setIntValue(String key, int value) {
        Context context = HiGo.getInstance();
        SharedPreferences pres = context.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pres.edit();
        editor.putInt(key, value);
        editor.commit();

    }

    public static boolean getBooleanValue(String key, boolean value) {
        Context context = HiGo.getInstance();
        SharedPreferences pres = context.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
        return pres.getBoolean(key, value);
    }

    public static void setBooleanValue(String key, boolean value) {
        Context context = HiGo.getInstance();
        SharedPreferences pres = context.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pres.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String LAST_TIP_TIME = "last_tip_time";
    public static String LAST_TIP_COUNT = "last_tip_count";
    public static String kFirstStartApp = "first_start_app";
    public static String kVersionCode = "version_code";
    public static String kDevicedID = "hg_devicedid";
    public static String JJBUGURL = "jj_bug_url";
    public static final String kSTREETURL = "street_url";
    public static final String kNEWINURL = "new_in_url";
    public static String kUserLoginPhoneNumber = "user_login_phone_number";
    public static String kAddressVersion = "address_version";
    public static final String INIT_FILE = "init_";
    public static final String kHIGOSHEURL = "tab_she_url";
    public static final String kHIGOTABLIST = "tab_titles";
    public static String kHIGOLOGINBOTTONLIST = "login_botton_list";
    public static String URL_TYPE_KEY = "urlType";
    public static String UMPPBANKCODE = "UPMPPAY";
    public static String TENPAYCODE = "TENPAY";
    public static String WECHATCODE = "WECHAT";
    public static String ALIPAY = "ALIPAY";
    public static String ALIPAY_SDK = "ALIPAYSDK";
    public static final String kNeedUpdateApp = "need_update_app";
    public static final String kGoodSearchHistory = "search_good_history";
    public static final String kGroupSearchHistory = "search_group_history";
    public static final String kDiscoverySelectTab = "dis_select_tab";
    public static final String kBIREQSEQ = "bi_reqseq";
    public static String ServerCommonTypes = "server_common_types";
    public static String MINE_BRAND = "mine_brand";
    public static final String KEY_BRAND_SEARCH = "key_brand_search";
    public static final String KEY_DEBUG = "key_debug";
    public static final String KEY_GOODS_SEARCH = "key_goods_search";
    public static String kKeFuConnectTime = "kefu_connect_time";
    public static final String KEY_IM_PRIVETE = "key_im_private";
    public static final String KEY_HOME_NEW_TIP = "home_new_tip";
    public static final String KEY_BASE_INFO = "key_base_info";
    // 默认的基础信息，包含评论举报类型
    public static final String KEY_BASE_INFO_CONTENT = "{\n    \"code\": 0,\n    \"data\": {\n        \"comment_report_type\": [\n            {\n                \"report_type\": 1,\n                \"text\": \"\u8272\u60c5\uff0c\u66b4\u529b\u8fdd\u6cd5\u5185\u5bb9\"\n            },\n            {\n                \"report_type\": 2,\n                \"text\": \"\u5e7f\u544a\uff0c\u5783\u573e\u65e0\u7528\u5185\u5bb9\"\n            },\n            {\n                \"report_type\": 3,\n                \"text\": \"\u653b\u51fb\u4e0d\u53cb\u5584\u5185\u5bb9\"\n            }\n        ]\n    },\n    \"message\": \"\"\n}";


    public static void saveCommonInfo(String data) {
        setStringValue(ServerCommonTypes, data);
    }

    public static String getBankActivity() {
        String data = getStringValue(ServerCommonTypes, null);
        CommonTypesModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, CommonTypesModel.class);
        return model != null && model.data != null ? model.data.bank_activity : null;
    }

    public static String getLoginBgUrl() {
        String data = getStringValue(ServerCommonTypes, null);
        CommonTypesModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, CommonTypesModel.class);
        return model != null && model.data != null ? model.data.index_bg : null;
    }

    public static int isWebViewDebugg() {
        String data = getStringValue(ServerCommonTypes, null);
        CommonTypesModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, CommonTypesModel.class);
        return model != null ? model.data != null ? model.data.android_debugging : 0 : 0;
    }

    public static String getAgreement() {
        String data = getStringValue(ServerCommonTypes, null);
        CommonTypesModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, CommonTypesModel.class);
        return model != null && model.data != null ? model.data.agreement : null;
    }

    public static String getInvite() {
        String data = getStringValue(ServerCommonTypes, null);
        CommonTypesModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, CommonTypesModel.class);
        return model != null && model.data != null ? model.data.higo_invite_enable : null;
    }

    /**
     * @return 是否需要更新,以及具体信息
     */
    public static CommonTypesModel.ReleaseInfo getReleaseInfo() {
        String data = getStringValue(ServerCommonTypes, null);
        CommonTypesModel.ReleaseInfo releaseInfo = null;
        if (!TextUtils.isEmpty(data)) {
            CommonTypesModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), data, CommonTypesModel.class);
            if (model != null && model.data != null) {
                releaseInfo = model.data.release_info;
            }
        }
        return releaseInfo;
    }

    public static void updateGoodSearchHistory(String key) {
        String temp = getStringValue(kGoodSearchHistory, null);
        JSONArray array = new JSONArray();
        JSONArray jsonArray;
        try {
            if (temp == null) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(temp);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getString(i).equals(key)) {
                    return;
                }
            }
            jsonArray.put(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.length() > 10) {
                    if (i == 0) {
                        continue;
                    }
                    array.put(jsonArray.getString(i));
                } else {
                    array.put(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setStringValue(kGoodSearchHistory, array.toString());
    }

    public static JSONArray getGoodSearchHistory() {
        String temp = getStringValue(kGoodSearchHistory, null);
        JSONArray jsonArray = null;
        try {
            if (temp == null) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }


    public static void updateGroupSearchHistory(String key) {
        String temp = getStringValue(kGroupSearchHistory, null);
        JSONArray array = new JSONArray();
        JSONArray jsonArray;
        try {
            if (temp == null) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(temp);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getString(i).equals(key)) {
                    return;
                }
            }
            jsonArray.put(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.length() > 10) {
                    if (i == 0) {
                        continue;
                    }
                    array.put(jsonArray.getString(i));
                } else {
                    array.put(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setStringValue(kGroupSearchHistory, array.toString());
    }

    public static JSONArray getGroupSearchHistory() {
        String temp = getStringValue(kGroupSearchHistory, null);
        JSONArray jsonArray = null;
        try {
            if (temp == null) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public static void updateTabList(String response) {
        setStringValue(kHIGOTABLIST, response);
    }

    public static HomeNavigationModel getTabList() {
        String tab_list = getStringValue(kHIGOTABLIST, "");
        return GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), tab_list, HomeNavigationModel.class);
    }


    public static void updateLoginButtonList(String response) {
        setStringValue(kHIGOLOGINBOTTONLIST, response);
    }

    public static MainTabAndUrlModel getloginButtonList() {
        String tab_list = getStringValue(kHIGOLOGINBOTTONLIST, "");
        return GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), tab_list, MainTabAndUrlModel.class);
    }

    public static void updateNewInUrl(String response) {
        setStringValue(kNEWINURL, response);
    }

    public static String getNewInUrl() {
        return getStringValue(kNEWINURL, "");
    }

    public static void updateStreetUrl(String response) {
        setStringValue(kSTREETURL, response);
    }

    public static String getStreetUrl() {
        return getStringValue(kSTREETURL, "");
    }

    public static String getDevicedID() {
        return getStringValue(kDevicedID, "");
    }

    public static void setDevicedID(String response) {
        setStringValue(kDevicedID, response);
    }

    public static String getDisSelectTab() {
        return getStringValue(kDiscoverySelectTab,"0");
    }

    public static void setDisSelectTab(String response) {
        setStringValue(kDiscoverySelectTab,response);
    }

    public static int getkBIREQSEQ() {
        return getIntValue(kBIREQSEQ, 0);
    }

    public static void setkBIREQSEQ(int response) {
        setIntValue(kBIREQSEQ, response);
    }

    /**
     * 保存单个未读消息
     */
    public static void saveNewMessageNotifiesNum(int num) {
        saveMessageNotifiesNum(loadMessageNotifiesNum()+num);
    }

    /**
     * 保存好友申请消息数
     */
    public static void saveNewMessageFriendsNum(int num) {
        saveMessageFriendsNum(loadMessageFriendsNum()+num);
    }


    /**
     * 读取好友申请消息数
     */
    public static int loadMessageFriendsNum() {
        int num = 0;
        Account mymap = HiGo.getInstance().getAccount();
        if (mymap != null) {
            Context context = HiGo.getInstance();
            SharedPreferences pres = context.getSharedPreferences(getPerfFile(false), Context.MODE_PRIVATE);
            num = pres.getInt("KEY_NEW_MESSAGE_FRIENDS_FLAG", 0);
        }
        return num;
    }

    /**
     * 读取单个未读消息
     */
    public static int loadMessageNotifiesNum() {
        int num = 0;
        Account mymap = HiGo.getInstance().getAccount();
        if (mymap != null) {
            Context context = HiGo.getInstance();
            SharedPreferences pres = context.getSharedPreferences(getPerfFile(false), Context.MODE_PRIVATE);
            num = pres.getInt("KEY_NEW_MESSAGE_NOTIFIES_FLAG", 0);
        }
        return num;
    }

    /**
     * 保存单个未读消息数
     */
    private static final String KEY_NEW_MESSAGE_NOTIFIES_FLAG = "KEY_NEW_MESSAGE_NOTIFIES_FLAG";

    public static void saveMessageNotifiesNum(int num) {
        Context context = HiGo.getInstance();
        SharedPreferences pres = context.getSharedPreferences(getPerfFile(false), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pres.edit();
        editor.putInt(KEY_NEW_MESSAGE_NOTIFIES_FLAG, num);
        editor.commit();
    }

    /**
     * 保存好友申请消息数
     */
    private static final String KEY_NEW_MESSAGE_FRIENDS_FLAG = "KEY_NEW_MESSAGE_FRIENDS_FLAG";

    public static void saveMessageFriendsNum(int num) {
        Context context = HiGo.getInstance();
        SharedPreferences pres = context.getSharedPreferences(getPerfFile(false), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pres.edit();
        editor.putInt(KEY_NEW_MESSAGE_FRIENDS_FLAG, num);
        editor.commit();
    }

    private static String getPerfFile(boolean isAllShare) {
        Account mymap = HiGo.getInstance().getAccount();
        if (mymap != null && !isAllShare) {
            String accountId = mymap.account_id;
            return INIT_FILE + accountId;
        } else {
            return INIT_FILE + "default";
        }
    }

    public static String getHIGOSocietyUrl() {
        return getStringValue(kHIGOSHEURL,"");
    }
    public static void setHIGOSocietyUrl(String response) {
        setStringValue(kHIGOSHEURL,response);
    }

    public static final String WELCOME_BACKGROUND = "welcome_bg_img";

    public static void setWelcomeBackground(String picUrl) {
        setStringValue(WELCOME_BACKGROUND, picUrl);
    }

    public static String getWelcomeBackground() {
        return getStringValue(WELCOME_BACKGROUND, "");
    }

    public static final String IS_FIRST_SEARCH = "is_first_search";

    /**
     * 设置首次搜索标志
     */
    public static void setSearchFirst() {
        setBooleanValue(IS_FIRST_SEARCH, true);
    }

    /**
     * 获取首次搜索标志
     */
    public static Boolean getSearchFirst() {
        return getBooleanValue(IS_FIRST_SEARCH, false);
    }

    public static final String kINVITE_CODE_BIND_STATE = "invite_code_bind_state";

    /**
     * 设置一次邀请码绑定状态
     */
    public static void setInviteCodeBindState(boolean isBinded) {
        setBooleanValue(kINVITE_CODE_BIND_STATE, isBinded);
    }

    public static Boolean getInviteCodeBindState() {
        return getBooleanValue(kINVITE_CODE_BIND_STATE, false);
    }

    public static final String INVITE_CODE = "invite_code";

    /**
     * 设置一次邀请码
     */
    public static void setInviteCode(String inviteCode) {
        setStringValue(INVITE_CODE, inviteCode);
    }

    public static String getInviteCode() {
        return getStringValue(INVITE_CODE, "");
    }

    //从分享码页面跳转到相应活动页面的activity_name
    public static final String SHARE_ORDER_ACTIVITY_TITLE = "share_order_activity_title";

    public static void setShareOrderActivityTitle(String shareOrderActivityTitle) {
        setStringValue(SHARE_ORDER_ACTIVITY_TITLE, shareOrderActivityTitle);
    }

    public static String getShareOrderActivityTitle() {
        return getStringValue(SHARE_ORDER_ACTIVITY_TITLE, "");
    }

    public static final String SHARE_ORDER_ACTIVITY_COUPON_TEXT = "share_order_activity_coupon_text";

    //分享码页面要跳转到的活动页面的coupon_text
    public static void setShareOrderActivityCouponText(String shareOrderActivityCouponText) {
        setStringValue(SHARE_ORDER_ACTIVITY_COUPON_TEXT, shareOrderActivityCouponText);
    }

    public static String getShareOrderActivityCouponText() {
        return getStringValue(SHARE_ORDER_ACTIVITY_COUPON_TEXT, "");
    }

    public static final String SERVER_CONF_MODEL_RESPONSE = "server_conf_model_response";

    //服务器返回的json
    public static void setServerConfModelResponse(String serverConfModelResponse) {
        setStringValue(SERVER_CONF_MODEL_RESPONSE, serverConfModelResponse);
    }

    public static String getServerConfModelResponse() {
        return getStringValue(SERVER_CONF_MODEL_RESPONSE, "");
    }

    public static final String LOGIN_TYPE = "login_type";

    //本地多方式登录标识
    public static void setLoginType(String loginType) {
        setStringValue(LOGIN_TYPE, loginType);
    }

    public static String getLoginType() {
        return getStringValue(LOGIN_TYPE, "");
    }

    public static final String BIND_TIPS_TITLE = "bind_tips_title";

    // 第三方登录绑定时提示的title
    public static void setBindTipsTitle(String bindTipsTitle) {
        setStringValue(BIND_TIPS_TITLE, bindTipsTitle);
    }

    public static String getBindTipsTitle() {
        return getStringValue(BIND_TIPS_TITLE, "");
    }

    public static final String BIND_TIPS_SUB_TITLE = "bind_tips_sub_title";

    // 第三方登录绑定时提示的subtitle
    public static void setBindTipsSubTitle(String bindTipsSubTitle) {
        setStringValue(BIND_TIPS_SUB_TITLE, bindTipsSubTitle);
    }

    public static String getBindTipsSubTitle() {
        return getStringValue(BIND_TIPS_SUB_TITLE, "");
    }

    private static final String IS_HAS_COUPON = "has_coupon";

    //新用户是否有优惠券
    public static void setNewUserCouponStatus(boolean isHasCoupon) {
        setBooleanValue(IS_HAS_COUPON, isHasCoupon);
    }

    public static Boolean getNewUserCouponStatus() {
        return getBooleanValue(IS_HAS_COUPON, false);
    }

    private static final String ACCOUNT_COMPLETION_CONF_RESPONSE = "account_completion_conf_response";

    public static void saveAccountCompletionConfResponse(String accountCompletionConfResponse) {
        setStringValue(ACCOUNT_COMPLETION_CONF_RESPONSE, accountCompletionConfResponse);
    }

    public static String getAccountCompletionConfResponse() {
        return getStringValue(ACCOUNT_COMPLETION_CONF_RESPONSE, "");
    }

    private static final String ACCOUNT_WEIXIN_CONF_RESPONSE = "account_weixin_conf_response";

    //微信接口返回的信息
    public static void saveAccountWeixinConfResponse(String accountWeixinConfResponse) {
        setStringValue(ACCOUNT_WEIXIN_CONF_RESPONSE, accountWeixinConfResponse);
    }

    public static String getAccountWeixinConfResponse() {
        return getStringValue(ACCOUNT_WEIXIN_CONF_RESPONSE, "");
    }

    public static final String BIRTHDAY_INFO_OPTIONS = "birthday_info_options";

    //生日的下拉列表
    public static void setBirthdayInfoOptions(String birthdayInfoOptions) {
        setStringValue(BIRTHDAY_INFO_OPTIONS, birthdayInfoOptions);
    }

    public static String getBirthdayInfoOptionsStr() {
        return getStringValue(BIRTHDAY_INFO_OPTIONS, "");
    }

    private static final String keyIsFirst = "isFirst";

    public static boolean isFirstOpen() {
        return getBooleanValue(keyIsFirst, true);

    }

    public static void setFirstOpen(boolean f) {
        setBooleanValue(keyIsFirst, f);
    }

    public static final String KEY_FEATURECONFIG = "key_feature_config";//全局配置项

    private static final String KEY_IS_MOBILE = "isMobile";

    public static void setBindingMobile(boolean isMobile) {
        setBooleanValue(KEY_IS_MOBILE, isMobile);

    }

    public static boolean getBindingMobile() {
        return getBooleanValue(KEY_IS_MOBILE, false);
    }

    private static final String KEY_RECONNECT_INTERVAL = "reconnectInterval";//消息推送相关配置

    public static void setReconnectInterval(int reconnectInterval) {
        setIntValue(KEY_RECONNECT_INTERVAL, reconnectInterval);
    }

    public static int getReconnectInterval() {
        return getIntValue(KEY_RECONNECT_INTERVAL, 5000 + 1);
    }

    private static final String KEY_TIMEOUT = "timeout";//消息推送相关配置

    public static void setTimeout(int timeout) {
        setIntValue(KEY_TIMEOUT, timeout);
    }

    public static int getTimeout() {
        return getIntValue(KEY_TIMEOUT, 80000 + 1);
    }


    private static final String KEY_FULL_RSYNC_STATUS = "fullRsyncStatus";

    public static boolean getFullRsyncStatus() {
        return getBooleanValue(KEY_FULL_RSYNC_STATUS, false);
    }

    public static void setFullRsyncStatus(boolean status) {
        setBooleanValue(KEY_FULL_RSYNC_STATUS, status);
    }

    private static final String KEY_WELCOME_VIDEO_PATH = "welcome_video_path";

    public static String getWelcomeVideoPath() {
        return getStringValue(KEY_WELCOME_VIDEO_PATH, "_");
    }

    public static void setWelcomeVideoPath(String path) {
        setStringValue(KEY_WELCOME_VIDEO_PATH, path);
    }

    private static final String KEY_WELCOME_SHOW_VIDEO = "welcome_show_video";

    public static boolean isShouldShowVideo() {
        return getBooleanValue(KEY_WELCOME_SHOW_VIDEO, false);
    }

    public static void setShouldShowVideo(boolean isShouldShowVideo) {
        setBooleanValue(KEY_WELCOME_SHOW_VIDEO, isShouldShowVideo);
    }

    private static final String KEY_GUIDE_OPEN = "guideOpen";

    public static void setGuideOpenState(boolean isOpen) {
        setBooleanValue(KEY_GUIDE_OPEN, isOpen);
    }

    public static boolean isGuideOpenState() {
        return getBooleanValue(KEY_GUIDE_OPEN, true);
    }

    public static final String MD5 = "account_md5";

    public static String getJjbugurl() {
        return getStringValue(JJBUGURL,"");
    }
    public static void setJjbugurl (String response) {
        setStringValue(JJBUGURL,response);
    }

}
