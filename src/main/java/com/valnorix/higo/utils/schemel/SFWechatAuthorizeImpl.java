/*
 * Calls loginWeChat on the current page when the scheme arrives inside
 * ActivityFollowWeChatTutorial.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.setting.ActivityFollowWeChatTutorial;

import org.json.simple.JSONObject;

public class SFWechatAuthorizeImpl implements SchemeFilter {
    @Override
    public void process(Context ctx, JSONObject paramObj, String key, String biTag) {
        // Any other context, including null, makes the scheme do nothing.
        if (ctx != null && ctx instanceof ActivityFollowWeChatTutorial) {
            ((ActivityFollowWeChatTutorial) ctx).loginWeChat();
        }
    }
}
