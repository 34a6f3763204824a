/*
 * Opens the life list for the shop named by shop_id, then reports the BI tag. A null context or a
 * null paramObj makes the call do nothing.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.life_show.ActivityLifeList;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFShopLifeImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        if (context != null && paramObj != null) {
            String shopID = JSonUtils.getString(paramObj, "shop_id");
            if (!TextUtils.isEmpty(shopID)) {
                ActivityLifeList.open(context, shopID);
            }
            // Runs even when shop_id is empty and no page was opened.
            if (!TextUtils.isEmpty(biTag)) {
                BIUtil.addParamsR(biTag);
            }
        }
    }
}
