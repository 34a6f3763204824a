package com.valnorix.higo.utils;

import android.content.Context;

/**
 * dp to pixels with the display's density (the names older screens call; see DisplayUtil).
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }

    /**
     * Same as dip2px; both names give the same result, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }
}
