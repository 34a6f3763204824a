/*
 * Opens the page of followed shops for any non-null context. The params, key and BI tag are never
 * read.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.mine.care_me.shop_me.ActivityMyCareShop;

import org.json.simple.JSONObject;

/**
 * 跳转到我关注的店铺
 */
public class SFShopsFollowImpl implements SchemeFilter {
    @Override
    public void process(Context ctx, JSONObject paramObj, String key, String biTag) {
        if (ctx != null)
            ActivityMyCareShop.open(ctx);
    }
}
