package com.valnorix.higo.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.schemel.SchemeUtils;

/**
 * Carries out what a home module's banner or "more" entry asks for: its scheme link when it has
 * one, else its banner type through BannerUtil (group chat, event, goods, web page, live list,
 * category).
 */
public class ActionDispatcher {

    private static ActionDispatcher instance;

    /**
     * Made on the first call; synchronized so two threads can't each make an instance.
     */
    public static synchronized ActionDispatcher getInstance() {
        if (instance == null) {
            instance = new ActionDispatcher();
        }
        return instance;
    }

    public void handle(BannerModel action, BaseActivity activity) {
        if (action == null || activity == null) {
            return;
        }
        // A scheme link wins over the banner type; a null action or activity does nothing.
        if (!TextUtils.isEmpty(action.scheme_url)) {
            SchemeUtils.openScheme(activity, action.scheme_url);
        } else {
            BannerUtil.getInstance().onClickBanner(action, activity);
        }
    }

    public void dispatch(BannerModel action, Activity activity) {
        if (activity instanceof BaseActivity) {
            handle(action, (BaseActivity) activity);
        } else if (action != null && activity != null && !TextUtils.isEmpty(action.scheme_url)) {
            SchemeUtils.openScheme(activity, action.scheme_url);
        }
    }

    public void openBanner(BannerModel banner, BaseActivity activity) {
        handle(banner, activity);
    }

    public void openAction(BannerModel action, BaseActivity activity) {
        handle(action, activity);
    }
}
