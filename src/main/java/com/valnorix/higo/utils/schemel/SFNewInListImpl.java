/*
 * Opens the new-arrivals board list for the shop named by the "shop_id" parameter.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.ui.buyerCircle.detail_new.BoardListActivity;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

/**
 * desc:新品专题列表
 **/

public class SFNewInListImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        if (context == null || paramObj == null) {
            return;
        }
        final String shop_id = JSonUtils.getString(paramObj, "shop_id");
        // Without a shop id nothing opens, so an empty or missing value makes the action a no-op.
        if (!TextUtils.isEmpty(shop_id)) {
            // The constant 1 is passed through to buildIntent unchanged.
            context.startActivity(BoardListActivity.buildIntent(context, shop_id, 1));
        }
    }
}
