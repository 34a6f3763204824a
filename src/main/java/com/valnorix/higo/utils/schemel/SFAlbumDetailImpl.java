package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.content.Intent;

import com.valnorix.higo.ui.album.AlbumDetailActivity;

import org.json.simple.JSONObject;

public class SFAlbumDetailImpl implements SchemeFilter {

    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        // A null context, a null paramObj or a missing "album_id" makes the link be ignored. The album id is
        // passed on as "collection_id".
        if (context != null && paramObj != null && paramObj.get("album_id") != null) {
            Intent intent = new Intent(context, AlbumDetailActivity.class);
            intent.putExtra("collection_id", paramObj.get("album_id").toString());
            context.startActivity(intent);
        }
    }
}
