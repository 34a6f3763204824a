/*
 * Reads the answer of a praise-state request and pushes it into the dialog it was built with.
 * praiseOf pulls data.pro out of the JSON, then onResponse stores it in the dialog's praiseState
 * and refreshes the icon. PraiseCallback also uses praiseOf to tell success from failure. Network
 * errors are ignored, so the state stays as it was.
 */
package com.valnorix.higo.ui.group_chat.group_dialog;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valnorix.higo.utils.StringCallback;

import org.json.JSONObject;

/**
 * Whether I have praised the show: data.pro (1 praised, 0 not) sets the praise state and icon.
 */
class FavouriteStatusCallback extends StringCallback {
    private final ViewShowOrderDialog dialog;

    FavouriteStatusCallback(ViewShowOrderDialog dialog) {
        this.dialog = dialog;
    }

    /** data.pro of an answer, or -1 when the answer is no success. */
    static int praiseOf(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code", -1) != 0) {
                return -1;
            }
            // data may be an object or an array, and for an array the first element is used. For
            // example, {"code":0,"data":[{"pro":1}]} gives 1, and a missing data gives 0.
            Object data = json.opt("data");
            if (data instanceof org.json.JSONArray && ((org.json.JSONArray) data).length() > 0) {
                data = ((org.json.JSONArray) data).opt(0);
            }
            return data instanceof JSONObject ? ((JSONObject) data).optInt("pro", 0) : 0;
        } catch (Exception e) {
            // A body that is not JSON, or any other parse failure, counts as no success.
            return -1;
        }
    }

    @Override
    public void onError(Request request, Exception e) {
    }

    @Override
    public void onResponse(String response, Response response2) {
        int pro = praiseOf(response);
        if (pro >= 0) {
            // Any value other than 1 means not praised; pro 2, for example, sets 0.
            dialog.praiseState = pro == 1 ? 1 : 0;
            dialog.updatePraiseIcon();
        }
    }
}
