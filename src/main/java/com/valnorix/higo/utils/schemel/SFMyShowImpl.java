/*
 * Opens the user's own show list; it needs only a context and reads no parameters.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.content.Intent;

import com.valnorix.higo.ui.mine.new_mine_page.ActivityMyShowList;

import org.json.simple.JSONObject;

/**
 * desc:我的秀
 **/

public class SFMyShowImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String sourceParam) {
        // Parameters may be null here, since none are used.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ActivityMyShowList.class);
        context.startActivity(intent);
    }
}
