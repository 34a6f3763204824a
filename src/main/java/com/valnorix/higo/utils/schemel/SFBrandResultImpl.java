/*
 * Opens the brand search result page from a link. It reads brand_id and brand_name, the keywords
 * and tag_word_params arrays, and the tag_word string. A null context or paramObj makes it return
 * without opening anything.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.search.ActivitySearchResultBrand;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class SFBrandResultImpl implements SchemeFilter {

    @SuppressWarnings("unchecked")
    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        if (context == null || paramObj == null) {
            return;
        }
        String brandId = JSonUtils.getString(paramObj, "brand_id");
        String brandName = JSonUtils.getString(paramObj, "brand_name");
        JSONArray tagWordParams = JSonUtils.getJSonArray(paramObj, "tag_word_params");
        JSONArray keywords = JSonUtils.getJSonArray(paramObj, "keywords");
        String tagWord = JSonUtils.getString(paramObj, "tag_word");
        // The argument order is brand name then brand id, the reverse of the order they are read,
        // so swapping them would mix the two up.
        ActivitySearchResultBrand.openByScheme(context, brandName, brandId, keywords, tagWord, tagWordParams);
    }
}
