/*
 * Opens the private chat screen for the shop named by "shop_id", marking the scheme as the source.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.im.ui.ActivityPrivateChat;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

/**
 * desc:跳转至私聊界面
 **/

public class SFPrivateChatImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        // A null context or null parameters end the call silently.
        if (context == null || paramObj == null) {
            return;
        }
        final String shopId = JSonUtils.getString(paramObj, "shop_id");
        // A missing or empty shop id opens nothing.
        if (!TextUtils.isEmpty(shopId)) {
            ActivityPrivateChat.open(context, shopId, ActivityPrivateChat.SOURCE_SCHEME);
        }
    }
}
