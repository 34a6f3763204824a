package com.valnorix.higo.ui.home.home_choice;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller put into a banner ViewPager so that every page change takes the given duration.
 */
public class BGABannerScroller extends Scroller {
    private final int duration;

    public BGABannerScroller(Context context, int duration) {
        super(context);
        this.duration = duration;
    }

    /**
     * ViewPager passes its own computed duration to the five-argument form, so both forms drop any
     * given duration and use the fixed one.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
