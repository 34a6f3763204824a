/*
 * Gathers app and device facts into static fields at start. init reads the screen size, package
 * version, channel, a persisted uuid, the Android ID and the Wi-Fi MAC, then calls AppConfig.init;
 * retrieveImei fills the device id later. Values that cannot be read stay "".
 */
package com.valnorix.higo.background.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * What the requests tell the server about the app and the device; filled by init at start.
 */
public class AppInfo {

    public static final String netError = "none";

    public static String clientid = "1";
    /** version name, e.g. "4.2.0" */
    public static String cver = "";
    /** version code */
    public static String ver = "";
    /** channel, from the manifest's meta-data CHANNEL */
    public static String qudao_code = "";
    public static String uuid = "";
    public static String imei = "";
    public static String mac = "";
    public static String Android_ID = "";
    /**
     * Read from Build when the class loads, not in init.
     */
    public static String device_version = Build.VERSION.RELEASE;
    public static String device_model = Build.MODEL;
    public static String device_merchant = Build.MANUFACTURER;
    public static String net_type = "";

    public static int width;
    public static int height;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // Any failure in these package lookups is printed and leaves cver, ver and qudao_code as
        // they were.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cver = info.versionName == null ? "" : info.versionName;
            ver = String.valueOf(info.versionCode);
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The channel is copied only when meta-data holds a CHANNEL entry; String.valueOf
            // turns a numeric value into its text, e.g. 1001 gives "1001".
            if (ai.metaData != null && ai.metaData.get("CHANNEL") != null) {
                qudao_code = String.valueOf(ai.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The uuid is generated once and stored in CommonPreference, so later runs report the same
        // value.
        uuid = CommonPreference.getStringValue("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            CommonPreference.setStringValue("uuid", uuid);
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Android_ID = androidId == null ? "" : androidId;
        try {
            // Any error while reading the MAC is printed, and mac keeps its previous value.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String m = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
            mac = m == null ? "" : m;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs last, after the fields above are filled.
        AppConfig.init();
    }

    /**
     * Reads the device id; needs the phone-state permission, so it runs once that is granted.
     * Devices that refuse it leave imei empty.
     */
    public static void retrieveImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            imei = id == null ? "" : id;
        } catch (Exception e) {
            imei = "";
        }
        // Also copied into AppConfig.imei when the read failed.
        AppConfig.imei = imei;
    }

    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds half up for non-negative input: 3 dp at density 1.5 is
        // 4.5, plus 0.5 gives 5 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
