/*
 * Parses the splash configuration reply with the app's shared Gson. Only when the reply carries a
 * picture url does it store the configuration on the activity and ask it to load the ad; network
 * errors are ignored.
 */
package com.valnorix.higo.ui.main;

import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.StringCallback;

/**
 * Takes the splash configuration; when it names an ad picture the splash loads it.
 */
class ConfigCallback extends StringCallback {
    private final ActivitySplashScreenNewTow activity;

    ConfigCallback(ActivitySplashScreenNewTow activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e) {
    }

    @Override
    public void onResponse(String response, Response response2) {
        ConfigLoader config = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, ConfigLoader.class);
        // The reply may arrive after a timer or a tap has already launched the main screen, and
        // the launched flag stops a late ad from loading then. Every level of the chain is
        // null-checked because any part of the parsed reply may be absent.
        if (activity.isFinishing() || activity.launched || config == null || config.data == null
                || config.data.splash == null || config.data.splash.image == null
                || TextUtils.isEmpty(config.data.splash.image.url)) {
            return;
        }
        // The configuration is stored before loadAd so that EventClickListener can later read the
        // link from it.
        activity.configLoader = config;
        activity.loadAd();
    }
}
