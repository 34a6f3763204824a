package com.valnorix.higo.ui.main;

import android.text.TextUtils;
import android.view.View;

import com.valnorix.higo.utils.schemel.SchemeUtils;

/**
 * A tap on the splash ad: the main screen opens, then the ad's link over it.
 */
class EventClickListener implements View.OnClickListener {
    private final ActivitySplashScreenNewTow activity;

    EventClickListener(ActivitySplashScreenNewTow activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // configLoader is set only when data, splash and image are present, so the chain read
        // below is non-null.
        if (activity.launched || activity.configLoader == null) {
            return;
        }
        String link = activity.configLoader.data.splash.link;
        // The main screen is opened first, and the link then opens on top of it.
        AdCountDownTimer.launch(activity);
        if (!TextUtils.isEmpty(link)) {
            SchemeUtils.openSchemeNew(activity, link);
        }
    }
}
