package com.valnorix.higo.ui.account;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valnorix.higo.utils.StringCallback;
import com.valnorix.higo.utils.ToastUtils;

/**
 * Answer of the login that exchanged the open-login auth code: the body is broadcast as the login
 * result; a failure is told and the screen closes.
 */
class AuthCallback extends StringCallback {
    private final MlsOpenActivity activity;

    AuthCallback(MlsOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e) {
        // A failed request toasts and then closes the screen.
        ToastUtils.show("登录失败");
        activity.finish();
    }

    @Override
    public void onResponse(String response, Response response2) {
        // Any body, error codes included, is passed on unparsed, and the screen stays open here.
        activity.sendLoginBroadcast(response);
    }
}
