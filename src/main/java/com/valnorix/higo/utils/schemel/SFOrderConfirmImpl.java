/*
 * Builds the order payload for the payment confirmation screen from the "items" parameter. Each
 * shop entry {shop_id, skus} is rewrapped as {shop_id, groups:[{skus}]}, so every shop gets
 * exactly one group holding its skus. The result is passed as JSON text together with
 * "order_type".
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.cart.new_pay.ActivityPayDealsNew;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class SFOrderConfirmImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        if (context == null || paramObj == null) {
            return;
        }
        String order_type = JSonUtils.getString(paramObj, "order_type");
        JSONArray item = JSonUtils.getJSonArray(paramObj, "items");
        // Without an items array no screen opens.
        if (item == null) {
            return;
        }

        JSONArray order = new JSONArray();
        for (int i = 0; i < item.size(); i++) {
            // Each element is cast to JSONObject, so items must be an array of objects; null
            // elements are skipped.
            JSONObject shop = (JSONObject) item.get(i);

            if (shop != null) {
                String shop_id = JSonUtils.getString(shop, "shop_id");
                JSONArray skus = JSonUtils.getJSonArray(shop, "skus");
                JSONObject shop_new = new JSONObject();
                JSONArray groups = new JSONArray();
                // For example, {"shop_id":"7","skus":[a,b]} becomes
                // {"shop_id":"7","groups":[{"skus":[a,b]}]}.
                JSONObject skuObject = new JSONObject();
                skuObject.put("skus", skus);
                groups.add(skuObject);

                shop_new.put("shop_id", shop_id);
                shop_new.put("groups", groups);
                order.add(shop_new);
            }
        }

        // The third argument is fixed to false for this route.
        ActivityPayDealsNew.open(order.toString(), context, false, order_type);
    }
}
