/*
 * Opens another user's footprint page for the "user_id" parameter.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

/**
 * desc:他人页面
 **/

public class SFOthersPageImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        if (context == null || paramObj == null) {
            return;
        }
        final String user_id = JSonUtils.getString(paramObj, "user_id");
        // An empty or missing user id opens nothing.
        if (!TextUtils.isEmpty(user_id)) {
            // The third argument is a fixed tag string for this route.
            ActivityOthersFootPrint.open(user_id, context, "enter_with_higo_id");
        }
    }
}
