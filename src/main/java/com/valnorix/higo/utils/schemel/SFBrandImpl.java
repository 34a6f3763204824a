/*
 * Opens the brand category screen whenever the context is non-null, ignoring the link's
 * parameters.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.brand.ActivityBrand;

import org.json.simple.JSONObject;

/**
 * 品牌分类
 */
public class SFBrandImpl implements SchemeFilter {

    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        if (context != null){
            ActivityBrand.open(context);
        }
    }
}
