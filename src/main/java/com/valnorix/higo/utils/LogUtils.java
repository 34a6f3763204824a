package com.valnorix.higo.utils;

/**
 * Debug lines of the list and scroll helpers (through Debug, so they follow its switch).
 */
public class LogUtils {

    private static final String TAG = "HiGo";

    /**
     * Debug level, tagged "HiGo".
     */
    public static void debug(String msg) {
        Debug.debug(TAG, msg);
    }

    public static void log(String msg) {
        Debug.info(TAG, msg);
    }
}
