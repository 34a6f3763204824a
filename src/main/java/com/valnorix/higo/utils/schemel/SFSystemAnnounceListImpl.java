/*
 * Opens the system announcement list for any non-null context. The params, key and BI tag are not
 * read.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.im.ui.SystemAnnouncementActivity;

import org.json.simple.JSONObject;

public class SFSystemAnnounceListImpl implements SchemeFilter {
    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        if (context != null) {
            SystemAnnouncementActivity.open(context);
        }
    }

}
