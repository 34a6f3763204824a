/*
 * Forwards the send-comment scheme action to the RtmpActivity that raised it, ignoring all
 * parameters.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.rtmp.RtmpActivity;

import org.json.simple.JSONObject;

/**
 * desc:发布评论
 **/

public class SFLiveSendMsgImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        // The unchecked cast requires the context to be an RtmpActivity.
        RtmpActivity tp = ((RtmpActivity) context);
        tp.sendMsg();
    }
}
