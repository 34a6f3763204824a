/*
 * Starts a payment from a scheme request by reading the order number, transaction type and coupon
 * flag and passing them to the web view activity. The context must therefore be an
 * ActivityWebView, or the cast throws.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFOpenCheckoutImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        String orderNo = JSonUtils.getString(paramObj, "order_no");
        String transTypeStr = JSonUtils.getString(paramObj, "trans_type");
        // A missing or empty value stays 0, and a non-numeric string makes parseInt throw; the
        // same rule holds for hasCoupon below.
        int trans_type = 0;
        if (!TextUtils.isEmpty(transTypeStr)) {
            trans_type = Integer.parseInt(transTypeStr);
        }
        String hasCouponStr = JSonUtils.getString(paramObj, "hasCoupon");
        int hasCoupon = 0;
        if (!TextUtils.isEmpty(hasCouponStr)) {
            hasCoupon = Integer.parseInt(hasCouponStr);
        }
        ((ActivityWebView) context).onPayClick(orderNo, trans_type, hasCoupon);
    }
}
