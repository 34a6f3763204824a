/*
 * Starts ThumbUpActivity with a bare Intent carrying no extras, for any non-null context.
 * paramObj, key and biTag are ignored.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.content.Intent;

import com.valnorix.higo.ui.message.ThumbUpActivity;

import org.json.simple.JSONObject;

/**
 * 跳转到收到的赞界面
 */
public class SFThumbUpImpl implements SchemeFilter {
    @Override
    public void process(Context ctx, JSONObject paramObj, String key, String biTag) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, ThumbUpActivity.class);
            ctx.startActivity(intent);
        }
    }
}
