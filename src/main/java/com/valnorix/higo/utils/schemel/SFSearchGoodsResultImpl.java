/*
 * Opens goods search results for the "keyword" parameter, narrowed to a shop or a category stage
 * when those are given. A click event with page, spm and ctx is sent for analytics before the
 * search opens, and the source parameter is recorded afterwards.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.search.ActivitySearchResultNew;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFSearchGoodsResultImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        if (context == null || paramObj == null) {
            return;
        }
        String keyword = JSonUtils.getString(paramObj, "keyword");
        Log.i("paramObjparamObj",paramObj.toJSONString()+"1111");
        String shop_id = JSonUtils.getString(paramObj, "shop_id");
        String ctx = JSonUtils.getString(paramObj, "ctx");
        String category_id = JSonUtils.getString(paramObj, "category_id");
        String categoryStageId = JSonUtils.getString(paramObj, "categoryStageId");

        // The click event is sent whenever parameters exist, even when there is no keyword and no
        // screen opens.
        BIUtils.create().actionClick()
                .setPage(JSonUtils.getString(paramObj, "page"))
                .setSpm(JSonUtils.getString(paramObj, "spm"))
                .setCtx(ctx)
                .execute();
        // Shop scope wins over category: with shop_id "5" and categoryStageId "9" both given, the
        // search opens in shop "5" and category_id is not used.
        if (!TextUtils.isEmpty(keyword)) {
            if (!TextUtils.isEmpty(shop_id)) {
                ActivitySearchResultNew.open(context, keyword, "goods", shop_id, "", "");
            } else if (!TextUtils.isEmpty(categoryStageId)) {
                // This path uses the five-argument open with the stage id and the category id.
                ActivitySearchResultNew.open(context, keyword, "goods", categoryStageId, category_id);
            } else {
                ActivitySearchResultNew.open(context, keyword, "goods", "", "", "");
            }
            // The source is recorded only when a search was opened.
            if (!TextUtils.isEmpty(sourceParam)) {
                BIUtil.addParamsR(sourceParam);
            }
        }
    }
}
