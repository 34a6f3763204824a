/*
 * Debounces clicks with one static timestamp shared by every caller, answering true only when
 * enough time has passed since the previous check.
 */
package com.valnorix.higo.utils;

/**
 * 快速点击工具类
 */
public class FastClickUtils {
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static int mDelayTime = 0;

    public static boolean check() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // With the 500 ms default, checks at 1000 and 1300 ms give true then false.
        if ((curClickTime - lastClickTime) >= (mDelayTime > 0 ? mDelayTime : MIN_CLICK_DELAY_TIME)) {
            flag = true;
        }
        // Updated even when rejecting, so steady taps under the delay keep being refused.
        lastClickTime = curClickTime;
        return flag;
    }

    public static boolean check(int delayTime) {
        // The stored delay persists and also governs later plain check() calls.
        mDelayTime = delayTime;
        return check();
    }
}
