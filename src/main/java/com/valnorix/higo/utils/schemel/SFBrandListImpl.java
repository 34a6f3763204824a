/*
 * Opens the about-brand screen whenever the context is non-null, ignoring the link's parameters,
 * key and biTag.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.mine.about_brand.ActivityAboutBrand;

import org.json.simple.JSONObject;

public class SFBrandListImpl implements SchemeFilter {

    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        if (context != null){
            ActivityAboutBrand.open(context);
        }
    }
}
