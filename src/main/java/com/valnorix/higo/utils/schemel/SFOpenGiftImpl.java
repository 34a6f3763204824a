/*
 * Opens the user's gift screen for the gift scheme action.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.content.Intent;

import com.valnorix.higo.ui.mine.gift.ActivityMineGift;

import org.json.simple.JSONObject;

/**
 * desc:跳转至礼物
 **/

public class SFOpenGiftImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        // Parameters must be present even though none are read; a null object stops the action.
        if (context == null || paramObj == null) {
            return;
        }
        Intent intent = new Intent(context, ActivityMineGift.class);
        context.startActivity(intent);
    }
}
