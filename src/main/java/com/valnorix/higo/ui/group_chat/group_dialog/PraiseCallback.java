package com.valnorix.higo.ui.group_chat.group_dialog;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valnorix.higo.background.config.ApiConfig;
import com.valnorix.higo.utils.StringCallback;
import com.valnorix.higo.utils.ValnorixToast;

/**
 * The answer of a praise or its cancel: on success the state flips to what was asked and the
 * button beats (its icon follows in PraiseAnimationListener).
 */
class PraiseCallback extends StringCallback {
    private final ViewShowOrderDialog dialog;

    PraiseCallback(ViewShowOrderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(Request request, Exception e) {
        ValnorixToast.makeShortText("网络错误");
    }

    @Override
    public void onResponse(String response, Response response2) {
        // A negative result means a nonzero or missing code, or an answer that did not parse.
        if (FavouriteStatusCallback.praiseOf(response) < 0) {
            ValnorixToast.makeShortText("操作失败");
            return;
        }
        // The new state follows the request that was sent, not the answer: SHOW_PRAISE gives 1,
        // anything else gives 0. It must be set before the beat, whose start listener draws the
        // icon from it.
        dialog.praiseState = ApiConfig.SHOW_PRAISE.equals(dialog.praiseAction) ? 1 : 0;
        dialog.praiseButton.startAnimation(dialog.praiseAnim);
    }
}
