/*
 * Gives each group item inside a page's list a different horizontal shift while the ViewPager
 * scrolls, so rows move at different speeds. transformPage finds the list with id gridView in the
 * page and picks a weight for each child from its index and the scroll direction. trans turns that
 * weight and the page position into a translation and an offset.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.buyerCircle.ViewBuyerGroupItemView;
import com.valnorix.higo.widget.refreshlistview.RefreshListViewForStrgg;

/**
 * 视差滑动效果
 *
 */
public class ParallaxPagerTransformer implements ViewPager.PageTransformer {

    /**
     * Weight step per child index; for arg 0.5 and child 2 the weight is 0.6, so the child moves
     * 0.5 × width × 0.6 = 0.3 of its width.
     */
    private float speed = 0.3f;
    private RefreshListViewForStrgg refreshListViewForStrgg;

    public ParallaxPagerTransformer() {
    }

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float arg) {
        refreshListViewForStrgg = (RefreshListViewForStrgg) view.findViewById(R.id.gridView);
        if (refreshListViewForStrgg != null) {
            for (int i = 0; i < refreshListViewForStrgg.getChildCount(); i++) {
                View parallax = refreshListViewForStrgg.getChildAt(i);

                if (parallax instanceof ViewBuyerGroupItemView) {
                    ViewBuyerGroupItemView parallaxView = (ViewBuyerGroupItemView) parallax;

                    // weight grows with the child index on one side, mirrored on the other
                    float target;
                    if (arg > 0) {
                        target = speed * i;
                    } else {
                        // For arg at or below zero the weights mirror around index 4: child 0 gets
                        // 1.2, and child 4 gets 0 and stays put.
                        target = speed * Math.abs(4 - i);
                    }

                    trans(parallaxView, arg, target);
                }
            }
        }
    }

    private void trans(ViewBuyerGroupItemView parallaxView, float arg, float target) {

        if (parallaxView != null) {
            float width = parallaxView.getWidth();

            // Only positions strictly between -1 and 1 move the view, and exactly 0 resets it; at
            // -1, 1 or beyond, the last values are kept.
            if (arg < 0 && arg > -1) {
                parallaxView.setTranslationX(arg * width * target);
                parallaxView.setOffset(arg * target);
            } else if (arg > 0 && arg < 1) {
                parallaxView.setTranslationX(arg * width * target);
                parallaxView.setOffset(arg * target);
            } else if (arg == 0) {
                parallaxView.setTranslationX(0f);
                parallaxView.setOffset(0);
            }
        }
    }
}
