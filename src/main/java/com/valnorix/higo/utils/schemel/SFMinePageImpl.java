/*
 * Returns to the main screen on its "mine" tab for the mine-page scheme action.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.content.Intent;

import com.valnorix.higo.ui.main.ActivityMain;

import org.json.simple.JSONObject;

public class SFMinePageImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        // A null parameter object stops the action even though no parameter is read.
        if (context == null || paramObj == null) {
            return;
        }
        Intent goHome = new Intent(context, ActivityMain.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running main screen, closes any screens above it, and
        // delivers this intent to it instead of creating a new instance.
        goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The "type" extra tells the main screen which tab to show.
        goHome.putExtra("type", ActivityMain.kMineHeart);
        context.startActivity(goHome);
    }
}
