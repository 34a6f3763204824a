/*
 * Opens the VIP praise screen and passes along the "title" parameter as text.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.mine.vip.vip_praise.ActivityVipPraise;

import org.json.simple.JSONObject;

/**
 * desc:开通好评权
 **/

public class SFOpenPraiseVIP implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        // Appending "" turns the value into a string, so a missing title arrives as the text
        // "null".
        ActivityVipPraise.open(context, paramObj.get("title") + "");
    }
}
