package com.valnorix.higo.ui.home.home_choice.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Banner page change that cross-fades: a page is opaque in the middle and fades out as it moves
 * a whole page away.
 */
public class AlphaPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // Pages a full width or more away stay at the floor, so an off-screen page comes back at
        // 0.5.
        if (position < -1 || position > 1) {
            page.setAlpha(MIN_ALPHA);
        } else {
            // Linear fade: position 0 gives 1, ±0.5 gives 0.75 and ±1 gives 0.5, which meets the
            // branch above.
            page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * (1 - Math.abs(position)));
        }
    }
}
