/*
 * Opens an order detail screen and chooses the kind of view from "show_type".
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.mine.ActivityOrderInfo;
import com.valnorix.higo.ui.mine.ActivityOrderInfoForAllPay;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

/**
 * desc:订单详情
 **/

public class SFOrderDetailImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        if (context == null || paramObj == null) {
            return;
        }
        int showType = JSonUtils.getInt(paramObj, "show_type");
        String order_id = JSonUtils.getString(paramObj, "order_id");
        // show_type 1 opens the all-pay order view; any other value, including 0, opens the
        // regular order view with the same order id.
        if (showType == 1) {
            ActivityOrderInfoForAllPay.open(context, order_id);
        } else {
            ActivityOrderInfo.open(context, order_id);
        }
    }
}
