/*
 * Opens the order list on the tab chosen by the "type" parameter.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.content.Intent;

import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

/**
 * desc:我的订单
 **/

public class SFOrderListImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        if (context == null || paramObj == null) {
            return;
        }
        int type = JSonUtils.getInt(paramObj, "type");
        Intent intent = new Intent(context, ActivityOrderList.class);
        // Types 1 to 4 map to the same status value, and anything else, such as 0, 5 or -1, falls
        // back to status 0. For example, type 3 starts the list with status 3.
        if (type == 1) {
            intent.putExtra("status", 1);
        } else if (type == 2) {
            intent.putExtra("status", 2);
        } else if (type == 3) {
            intent.putExtra("status", 3);
        } else if (type == 4) {
            intent.putExtra("status", 4);
        } else {
            intent.putExtra("status", 0);
        }
        context.startActivity(intent);
    }
}
