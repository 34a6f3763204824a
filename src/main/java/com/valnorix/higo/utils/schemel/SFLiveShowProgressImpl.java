/*
 * Shows or hides the video progress bar of a live screen according to the "hidden" parameter.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.rtmp.RtmpActivity;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

/**
 * desc:控制滑动条展示
 **/

public class SFLiveShowProgressImpl implements SchemeFilter {
    private static final String KEY_HIDDEN = "hidden";

    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        // Returns quietly when there are no parameters or the screen is not an RtmpActivity, so
        // the cast below cannot fail.
        if (paramObj == null || !(context instanceof RtmpActivity)) {
            return;
        }
        RtmpActivity activity = (RtmpActivity) context;
        // The raw string is handed on unparsed, and showVideoController decides what counts as
        // hidden.
        String hidden = JSonUtils.getString(paramObj, KEY_HIDDEN);
        activity.showVideoController(hidden);
    }
}
