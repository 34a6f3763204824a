package com.valnorix.higo.utils;

import android.content.Context;

/**
 * dp to pixels with the display's density (another older name of DisplayUtil.dip2px).
 */
public class DensityUtil {

    /**
     * Same rounding as DisplayUtil.dip2px: 10 dp at density 1.5 gives 15 px.
     */
    public static int dip2px(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }
}
