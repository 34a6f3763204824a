package com.valnorix.higo.ui.main;

import android.app.Activity;

/**
 * Status bar tint helper of an activity; BaseActivity keeps a slot for one (mTintManager) and
 * styles the bar itself in onCreate.
 */
public class SystemBarTintManager {
    private final Activity mActivity;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }
}
