package com.valnorix.higo.utils;

import android.content.Context;

/**
 * Screen measures and dp to pixels.
 */
public class ScreenUtils {

    /** A height measured on the whole screen, less the status bar that the window cannot use. */
    public static int calculateHeight(Context context, int height) {
        // The status bar height is looked up by name in the platform's resources. When it is not
        // found, 0 is subtracted.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        // Never negative.
        return Math.max(0, height - statusBar);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }
}
