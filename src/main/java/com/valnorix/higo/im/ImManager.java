package com.valnorix.higo.im;

import android.app.Activity;

import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.im.model.ImUserResponse;

/**
 * IM account look-ups of the message screens.
 */
public class ImManager {

    /** The IM account (session) of the app user userId. */
    public static void fetchImAccount(Activity activity, String userId, RequestListener<ImUserResponse> listener) {
        // Only forwards to ImUserApi.queryImId. The answer reaches the listener unchanged.
        ImUserApi.queryImId(activity, userId, listener);
    }
}
