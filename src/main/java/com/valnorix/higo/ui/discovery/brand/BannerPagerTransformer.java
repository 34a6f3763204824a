/*
 * Fades each banner page by its distance from the centre: fully opaque when centred and
 * transparent one page away.
 */
package com.valnorix.higo.ui.discovery.brand;

import android.support.v4.view.ViewPager;
import android.view.View;

public class BannerPagerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha( 1 - Math.abs(position) );
    }

}
