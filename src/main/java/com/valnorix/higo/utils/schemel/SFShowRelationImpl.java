/*
 * Opens either the fans list for a user_id or the detail page for a show_id, depending on which
 * key the scheme params contain.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.content.Intent;

import com.valnorix.higo.ui.album.RelationActivity;
import com.valnorix.higo.ui.life_show.ActivityShowDetail;

import org.json.simple.JSONObject;

/**
 * description:
 * 跳转到粉丝列表或秀详情
 */
public class SFShowRelationImpl implements SchemeFilter {
    @Override
    public void process(Context ctx, JSONObject paramObj, String key, String biTag) {
        if (ctx != null && paramObj != null) {
            Object userId = paramObj.get("user_id");
            Object showId = paramObj.get("show_id");

            // user_id takes precedence: when both keys are present only the fans list opens, and
            // when neither is present nothing happens.
            if (userId != null) {
                Intent intent = new Intent(ctx, RelationActivity.class);
                intent.putExtra("title", "粉丝");
                // toString accepts ids sent as JSON numbers or as strings; a number 123 becomes
                // "123".
                intent.putExtra("userId", userId.toString());
                ctx.startActivity(intent);
            } else if (showId != null) {
                Intent intent = new Intent(ctx, ActivityShowDetail.class);
                intent.putExtra("show_id", showId.toString());
                ctx.startActivity(intent);
            }
        }
    }
}
