/*
 * Opens the refund and after-sales list and passes the raw source parameter along.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.content.Intent;

import com.valnorix.higo.ui.mine.new_mine_page.ActivityRefundList;

import org.json.simple.JSONObject;

/**
 * desc:我的退款售后列表
 **/

public class SFServiceListImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        // Parameters may be null here, since none are read.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ActivityRefundList.class);
        // The source goes in as the "h" extra exactly as given, even when it is null or empty.
        intent.putExtra("h", sourceParam);
        context.startActivity(intent);
    }
}
