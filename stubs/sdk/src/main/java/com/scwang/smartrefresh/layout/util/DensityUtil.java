// Stand-in for the SmartRefresh density helper: dp to pixels at the screen's density.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public final class DensityUtil {

    private DensityUtil() {
    }

    /** Pixels for the dp value, rounded: 10 dp is 30 px at density 3. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
