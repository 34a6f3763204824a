/*
 * Opens a product detail screen for the link's goods_id, using the link's source as a numeric
 * origin, then handles the live-room and tracking follow-ups.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.rtmp.RtmpActivity;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFGoodInfoImpl implements SchemeFilter {

    @Override
    public void process(Context context, JSONObject paramObj, String key, String biParams) {

        if (context != null && paramObj != null) {
            String goods_id = JSonUtils.getString(paramObj, "goods_id");
            String source = JSonUtils.getString(paramObj, "source");
            // -1 stays when source does not parse: "abc" or an empty string throws and leaves -1,
            // while "7" gives 7.
            int fromWhere = -1;
            try {
                fromWhere = Integer.parseInt(source);
            } catch (Exception e) {
                // The stack trace is printed only when Debug.DEBUG is set; otherwise the parse
                // failure passes silently.
                if(Debug.DEBUG){
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(goods_id)) {
                ActivityGoodInfo.openFromWhere(context, goods_id,fromWhere);
                // Inside a live room, the live screen's addFloatView runs after the product screen
                // has been launched.
                if (context instanceof RtmpActivity) {
                    ((RtmpActivity) context).addFloatView();
                }
                // Tracking is recorded only together with a launch, so an empty goods_id records
                // nothing.
                if (!TextUtils.isEmpty(biParams)) {
                    BIUtil.addParamsR(biParams);
                }
            }
        }

    }

}
