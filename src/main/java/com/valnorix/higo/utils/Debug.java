/*
 * Gates all logging behind the static DEBUG flag. The flag starts false, so nothing is logged
 * until enableDebug is called. Each method re-initialises the Logger library with a tag before
 * writing. The one-argument forms always use the fixed default tag. The two-argument forms use the
 * caller's tag, falling back to the default when it is null or empty. A null message is logged as
 * the text "null".
 */
package com.valnorix.higo.utils;

import android.text.TextUtils;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

public class Debug {

    private static final String TAG = "HG";
    /**
     * Public and mutable, so callers can also switch logging by assigning this field directly.
     */
    public static boolean DEBUG = false;

    static {
        // Applied once when the class loads: no method-stack lines, no thread header, all levels
        // allowed.
        Logger.init(TAG).setMethodCount(0).hideThreadInfo().setLogLevel(LogLevel.FULL);
    }

    public static void disableDebug() {
        DEBUG = false;
    }

    public static void enableDebug() {
        DEBUG = true;
    }

    private static String checkTag(String tag) {
        // A null or empty tag becomes the default tag.
        return TextUtils.isEmpty(tag) ? TAG : tag;
    }

    private static String checkMsg(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void debug(String msg) {
        if (DEBUG) {
            // The tag is reset on every call because the two-argument forms leave their own tag
            // set globally. Without this, a plain call would log under the last caller's tag.
            Logger.init(TAG);
            // The one-argument debug logs at verbose level, while the two-argument debug logs at
            // debug level.
            Logger.v(checkMsg(msg));
        }
    }

    public static void trace(String msg) {
        if (DEBUG) {
            Logger.init(TAG);
            Logger.v(checkMsg(msg));
        }
    }

    public static void warn(String msg) {
        if (DEBUG) {
            Logger.init(TAG);
            Logger.w(checkMsg(msg));
        }
    }

    public static void error(String msg) {
        if (DEBUG) {
            Logger.init(TAG);
            Logger.e(checkMsg(msg));
        }
    }

    public static void info(String msg) {
        if (DEBUG) {
            Logger.init(TAG);
            Logger.i(checkMsg(msg));
        }
    }


    public static void info(String tag, String msg) {
        if (DEBUG) {
            Logger.init(checkTag(tag));
            Logger.i(checkMsg(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Logger.init(checkTag(tag));
            Logger.d(checkMsg(msg));
        }
    }

    public static void trace(String tag, String msg) {
        if (DEBUG) {
            Logger.init(checkTag(tag));
            Logger.t(checkMsg(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (DEBUG) {
            Logger.init(checkTag(tag));
            Logger.w(checkMsg(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (DEBUG) {
            Logger.init(checkTag(tag));
            Logger.e(checkMsg(msg));
        }
    }

}
