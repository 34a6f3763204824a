/*
 * Opens the account-bind award screen for any non-null context, ignoring the link's parameters,
 * key and biTag.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.account.ActivityAccountBindAward;

import org.json.simple.JSONObject;

public class SFAccountBindAwardImpl implements SchemeFilter {

    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        if (context != null) {
            ActivityAccountBindAward.open(context);
        }
    }
}
