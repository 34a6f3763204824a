/*
 * Opens the street detail page for the feedID in the scheme params. Nothing happens without a
 * context, without params, or when feedID is empty.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.ui.street.ActivityStreetDetail;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFStreetDetailImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        if (context != null && paramObj != null) {
            String feedID = JSonUtils.getString(paramObj, "feedID");
            if (!TextUtils.isEmpty(feedID)) {
                // The first argument is always an empty string here.
                ActivityStreetDetail.open(context, "", feedID);
            }
        }
    }
}
