/*
 * Opens the new friends list screen with a fixed title, ignoring all parameters.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.content.Intent;

import com.valnorix.higo.ui.message.NewFriendsActivity;

import org.json.simple.JSONObject;

public class SFNewFriendsImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, NewFriendsActivity.class);
        // The title is a fixed extra and is not read from the scheme.
        intent.putExtra("title", "新的朋友");
        context.startActivity(intent);
    }
}
