/*
 * Opens a shop's subject list for the "shop_id" parameter.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.buyerCircle.detail_new.SubjectListActivity;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFShopBoardImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        if (context == null || paramObj == null) {
            return;
        }
        // The shop id is passed on as read, whether or not it is empty.
        final String shop_id = JSonUtils.getString(paramObj, "shop_id");
        context.startActivity(SubjectListActivity.buildIntent(context, shop_id));
    }
}
