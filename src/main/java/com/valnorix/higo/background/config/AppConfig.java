/*
 * Exposes the app and device facts that AppInfo has gathered under a second set of static names,
 * and passes the agreement URL through from CommonPreference. Everything is static, and nothing
 * here gathers data of its own.
 */
package com.valnorix.higo.background.config;

/**
 * The same app and device facts as AppInfo under the names some screens read (AppInfo.init
 * copies them here), and the app settings the server hands out.
 */
public class AppConfig {

    public static int screenWidth;
    public static String clientId;
    public static String clientVersion;
    public static String channelId;
    public static String version;
    public static String uuid;
    public static String imei;
    public static String mac;

    /**
     * The fields keep what AppInfo held at the time of this call; nothing in this class updates
     * them again.
     */
    static void init() {
        // A chained assignment that writes the width into both AppConfig and ScreenConfig; the
        // height goes only to ScreenConfig.
        screenWidth = ScreenConfig.screenWidth = AppInfo.width;
        ScreenConfig.screenHeight = AppInfo.height;
        clientId = AppInfo.clientid;
        clientVersion = AppInfo.cver;
        channelId = AppInfo.qudao_code;
        version = AppInfo.ver;
        uuid = AppInfo.uuid;
        imei = AppInfo.imei;
        mac = AppInfo.mac;
    }

    /** The user agreement page the server's common types name (CommonPreference.getAgreement). */
    public static String getAgreementUrl() {
        return CommonPreference.getAgreement();
    }
}
