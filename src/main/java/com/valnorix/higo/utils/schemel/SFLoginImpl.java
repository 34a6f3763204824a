/*
 * Opens the login screen for result from an app activity when a scheme asks for login.
 */
package com.valnorix.higo.utils.schemel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.main.BaseActivity;

import org.json.simple.JSONObject;

public class SFLoginImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        // Only a BaseActivity is accepted, so the cast to Activity below holds; parameters must be
        // present even though none are read.
        if (context == null || !(context instanceof BaseActivity) || paramObj == null) {
            return;
        }
        // Request code 1002 is returned to the calling activity's result handler once the login
        // screen finishes.
        Intent intent = new Intent(context, ActivityLogin.class);
        ((Activity) context).startActivityForResult(intent, 1002);
    }
}
