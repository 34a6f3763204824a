/*
 * Reads the active network from the connectivity service and sorts it into a type. The type is
 * None when nothing is connected, WiFi for Wi-Fi or Ethernet, and otherwise a mobile generation
 * chosen from the network subtype.
 */
package com.valnorix.higo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Whether the device is online, and over what: Wi-Fi or a mobile network of some generation.
 */
public class NetStateUtil {

    public enum NetType {
        None, WiFi, TwoG, ThreeG, FourG
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service reads as no network instead of failing.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when a network is connected. */
    public static boolean checkNet(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static NetType getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NetType.None;
        }
        // A wired Ethernet link is reported as WiFi too.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetType.WiFi;
        }
        // Only the listed 2G and LTE/NR subtypes are named; every other subtype, including unknown
        // ones, falls through to ThreeG.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetType.TwoG;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // NR is counted as FourG because the enum has no higher value.
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetType.FourG;
            default:
                return NetType.ThreeG;
        }
    }
}
