/*
 * Opens shop search results for the "keyword" parameter, scoped to a shop when "shop_id" is given,
 * then records the source parameter.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.search.ActivitySearchResultNew;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

/**
 * desc:群组搜索结果
 **/

public class SFSearchGroupResultImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        if (context == null || paramObj == null) {
            return;
        }
        String keyword = JSonUtils.getString(paramObj, "keyword");
        String shop_id = JSonUtils.getString(paramObj, "shop_id");
        // Without a keyword nothing opens and no source is recorded.
        if (!TextUtils.isEmpty(keyword)) {
            // With no shop id the same call is made with an empty string in that position.
            if (!TextUtils.isEmpty(shop_id)) {
                ActivitySearchResultNew.open(context, keyword, "shop", shop_id, "", "");
            } else {
                ActivitySearchResultNew.open(context, keyword, "shop", "", "", "");
            }

            if (!TextUtils.isEmpty(sourceParam)) {
                BIUtil.addParamsR(sourceParam);
            }
        }
    }
}
