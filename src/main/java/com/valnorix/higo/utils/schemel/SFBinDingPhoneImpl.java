/*
 * Opens the phone-binding screen from a link, passing false, but only when context and paramObj
 * are non-null.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.account.ActivityMobileBind;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFBinDingPhoneImpl implements SchemeFilter {

    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        if (context != null && paramObj != null) {
            int operation_type = JSonUtils.getInt(paramObj, "operation_type");
            // Only operation_type 7 opens the screen; every other value falls to default and does
            // nothing.
            switch (operation_type) {
                case 7:
                    ActivityMobileBind.open(context, false);
                    break;
                default:
                    break;
            }
        }
    }
}
