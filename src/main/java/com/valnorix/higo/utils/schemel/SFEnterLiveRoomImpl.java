/*
 * Enters a live room for a scheme link, passing the link's activity_id and menu_url to the live
 * screen.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.rtmp.RtmpActivity;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

/**
 * @Description 进入直播间 schema
 */
public class SFEnterLiveRoomImpl implements SchemeFilter {

    private static final String KEY_ACTIVITY_ID = "activity_id";
    private static final String KEY_MENU_URL = "menu_url";
    private static final String KEY_TYPE = "type";

    @Override
    public void process(Context context, JSONObject paramObj, String key, String biParams) {
        // The launch depends on paramObj alone; both strings are passed as read, even when empty.
        if (paramObj != null) {
            String activityId = JSonUtils.getString(paramObj, KEY_ACTIVITY_ID);
            String webUrl = JSonUtils.getString(paramObj, KEY_MENU_URL);
            RtmpActivity.open(activityId, webUrl, context, 0L);
        }
    }

}
