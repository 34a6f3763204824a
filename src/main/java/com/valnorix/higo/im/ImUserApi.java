package com.valnorix.higo.im;

import android.app.Activity;

import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.im.model.ImUserResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Look-ups between app user ids and IM ids (im/open_userinfo); both answer the IM session of that
 * user (user id, IM id, name, avatar, state).
 */
public class ImUserApi {

    /**
     * One set is handed to every post of this class, so a single cancelRequests call covers both
     * look-up kinds.
     */
    private static final Set<Long> requests = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * Uses the same endpoint as queryUserId; only the parameter name (user_id here, im_id there)
     * sets the direction of the look-up.
     */
    public static void queryImId(Activity activity, String userId, RequestListener<ImUserResponse> listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", userId));
        ImClient.post(activity, params, "im/open_userinfo", listener, requests);
    }

    public static void queryUserId(Activity activity, String imId, RequestListener<ImUserResponse> listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("im_id", imId));
        ImClient.post(activity, params, "im/open_userinfo", listener, requests);
    }

    /** Drops the answers of the look-ups still under way. */
    public static void cancelRequests() {
        ImClient.cancel(requests);
    }
}
