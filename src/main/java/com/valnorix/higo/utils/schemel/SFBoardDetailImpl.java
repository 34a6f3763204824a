/*
 * Opens the board list for the link's board_id and shop_id strings when both context and paramObj
 * are non-null. Neither value is checked for emptiness before opening.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;

import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBoardList;
import com.valnorix.higo.utils.JSonUtils;

import org.json.simple.JSONObject;

public class SFBoardDetailImpl implements SchemeFilter {

    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        if (context != null && paramObj != null) {
            String boardId = JSonUtils.getString(paramObj, "board_id");
            String shopId = JSonUtils.getString(paramObj, "shop_id");
            ActivityBoardList.open(context, boardId, shopId);
        }
    }
}
