/*
 * Keeps the signed-in user's account in memory and persists it as one JSON string under the
 * "userInfo" preference key. The constructor reads that string back when asked, setAccountInfo
 * copies a server response into the fields, and saveToPreference writes them out again. The
 * default address is stored apart under its own key and loaded lazily on first request. clear
 * empties the fields, drops the address and saves the empty state, so a later load sees blank
 * values.
 */
package com.valnorix.higo.background.model.account;

import com.valnorix.higo.utils.GsonUtil;
import android.text.TextUtils;

import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.config.CommonPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle user's account information
 */
public class Account {
    public static String phoneNumber;

    /**
     * Key names used inside the saved JSON, except kDefaultAddress, which is a preference key of
     * its own.
     */
    public static String kSaveKey = "userInfo";
    public static String kToken = "token";
    public static String kAccountId = "account_id";
    public static String kMLSAccountId = "mls_account_id";
    public static String kMobil = "mobil";
    public static String kNickName = "nick_name";
    public static String kAccountStatus = "account_status";
    public static String kAvatarPath = "avatar_path";
    public static String kDefaultAddress = "default_address";
    public static String kPushState = "push_state";
    public static String kVipStatus = "vip_status";
    public static String kVipLevel = "vip_level";
    public static String kMobile_flag = "mobile_flag";
    public static String kLastSelectDir = "lastSelectDir";

    public String token;

    public String account_id;
    /** The same id as account_id, under the name some screens read. */
    public String user_id;
    public String mls_account_id;
    /** The user's IM id once the chat has looked it up; not saved. */
    public String imId;
    public String mobil;
    public String nickName;
    public String accountStatus;
    public String avatar = "";

    public boolean mobile_flag = true;
    public int pushState = 1;
    public int vip_status = 0;
    public int vip_level = 0;
    public String vip_icon;

    public AddressItemModel defaultAddress;
    public String lastSelectDir;

    /**
     * When false, the constructor leaves every field at its initial value even if saved data
     * exists.
     */
    public boolean loadSavedInfo;

    public Account(boolean loadSavedInfo) {
        this.loadSavedInfo = loadSavedInfo;

        loadAccount();

    }

    /**
     * Fields missing from the JSON come back from optString as "", and numeric ones fall back to
     * the given defaults; for example, a missing push_state gives 1. A missing mobile_flag reads
     * as false, replacing the field's initial true. If convertToJson yields null, nothing is
     * loaded.
     */
    private void loadAccount() {
        String content = CommonPreference.getStringValue(kSaveKey, "");

        if (!TextUtils.isEmpty(content)) {
            JSONObject json = ServerConfig.convertToJson(content);
            if (json != null) {
                if (loadSavedInfo) {
                    token = json.optString(kToken);
                    user_id = account_id = json.optString(kAccountId);
                    mls_account_id = json.optString(kMLSAccountId);
                    mobil = json.optString(kMobil);
                    nickName = json.optString(kNickName);

                    accountStatus = json.optString(kAccountStatus);
                    lastSelectDir = json.optString(kLastSelectDir);
                    avatar = json.optString(kAvatarPath);
                    pushState = json.optInt(kPushState, 1);
                    vip_status = json.optInt(kVipStatus, 0);
                    vip_level = json.optInt(kVipLevel, 0);
                    mobile_flag = json.optBoolean(kMobile_flag);
                    vip_icon = json.optString("vip_icon");

                }
            }
        }
    }

    /**
     * Does nothing when data or account_info is absent. mls_account_id and lastSelectDir are left
     * untouched, and nothing is persisted until saveToPreference is called.
     */
    public void setAccountInfo(AccountInfoModel info) {
        if (info.data != null && info.data.account_info != null) {
            user_id = account_id = info.data.account_info.account_id;
            // Cleared because it was tied to the former account id and must be looked up again.
            imId = null;
            mobil = info.data.account_info.account_mobile;
            nickName = info.data.account_info.nick_name;
            accountStatus = info.data.account_info.account_status;

            avatar = info.data.account_info.avatar;
            token = info.data.token;
            pushState = info.data.account_info.push_state;
            vip_status = info.data.account_info.vip_status;
            vip_level = info.data.account_info.vip_level;
            mobile_flag = info.data.mobile_flag;
            vip_icon = info.data.account_info.vip_icon;
        }
    }

    /**
     * JSONObject.put with a null value removes the key, so null fields are left out and load back
     * as "". imId and the default address are not part of this record.
     */
    public void saveToPreference() {
        try {
            JSONObject json = new JSONObject();
            json.put(kToken, token);
            json.put(kAccountId, account_id);
            json.put(kMLSAccountId, mls_account_id);
            json.put(kAccountStatus, accountStatus);
            json.put(kMobil, mobil);
            json.put(kNickName, nickName);
            json.put(kLastSelectDir, lastSelectDir);
            json.put(kAvatarPath, avatar);
            json.put(kPushState, pushState);
            json.put(kVipStatus, vip_status);
            json.put(kVipLevel, vip_level);
            json.put(kMobile_flag, mobile_flag);
            json.put("vip_icon", vip_icon);

            CommonPreference.setStringValue(kSaveKey, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get default address
     */
    public AddressItemModel getDefaultAddress() {
        // Cached after the first successful parse. While it stays null, each call reads the
        // preference again, and an empty stored string yields null.
        if (defaultAddress == null) {
            String address = CommonPreference.getStringValue(kDefaultAddress, "");
            if (!TextUtils.isEmpty(address)) {
                defaultAddress = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), address, AddressItemModel.class);
            }
        }
        return defaultAddress;
    }

    /**
     * Set default address
     */
    public void setDefaultAddress(AddressItemModel model) {
        CommonPreference.setStringValue(kDefaultAddress,
                HiGo.getInstance().getGson().toJson(model));
        defaultAddress = model;
    }

    /**
     * Clear default address
     */
    public void clearDefaultAddress() {
        CommonPreference.setStringValue(kDefaultAddress, "");
        defaultAddress = null;
    }

    /**
     * Clear account information
     */
    public void clear() {
        // Removes the separately stored address first, then blanks the fields and overwrites the
        // saved JSON with the empty values.
        clearDefaultAddress();
        token = "";
        user_id = account_id = "";
        imId = null;
        mls_account_id = "";
        mobil = "";
        nickName = "";
        accountStatus = "";
        avatar = "";
        // Push state becomes 0 here, while a fresh Account starts at 1 and a missing key loads as
        // 1.
        pushState = 0;
        vip_status = 0;
        vip_level = 0;
        vip_icon = "";
        mobile_flag = true;

        saveToPreference();
    }

    /**
     * Joins account_id, nickName and AppInfo.imei with "|", so id 42 and nickname nick give
     * "42|nick|" plus the imei value; null fields appear as "null".
     */
    public String getAccountDes() {
        return account_id + "|" + nickName + "|" + AppInfo.imei;
    }

}
