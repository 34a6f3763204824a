/*
 * Shares straight from the web screen using share fields read from the parameters.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

/**
 * desc:webview直接分享
 **/

public class SFShareDirectImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        // Only a web screen can share this way; other contexts or null parameters do nothing.
        if (context == null || !(context instanceof ActivityWebView) || paramObj == null) {
            return;
        }
        // Each field is read separately and passed in order to onShareClick, so a missing key
        // reaches it as whatever getString returns for an absent key.
        String type = JSonUtils.getString(paramObj, "type");
        String shareUrl = JSonUtils.getString(paramObj, "shareUrl");
        String shareTitle = JSonUtils.getString(paramObj, "shareTitle");
        String shareDesc = JSonUtils.getString(paramObj, "shareDesc");
        String shareImage = JSonUtils.getString(paramObj, "shareImage");
        String shareUrlForMiniProgram = JSonUtils.getString(paramObj, "shareUrlForMiniProgram");
        ((ActivityWebView) context).onShareClick(type, shareUrl, shareTitle, shareDesc, shareImage, shareUrlForMiniProgram);
    }
}
