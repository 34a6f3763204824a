/*
 * Opens the album management screen for any non-null context; the link's parameters, key and biTag
 * are not read.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.content.Intent;

import com.valnorix.higo.ui.album.AlbumManagementActivity;

import org.json.simple.JSONObject;

public class SFAlbumImpl implements SchemeFilter {

    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        if (context != null) {
            Intent intent = new Intent(context, AlbumManagementActivity.class);
            context.startActivity(intent);
        }
    }
}
