package com.valnorix.higo.utils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Receives the body of an HttpUtils request as text, on the main thread.
 */
public abstract class StringCallback {

    /** The request failed: no connection, or a status other than 2xx. */
    public abstract void onError(Request request, Exception e);

    /**
     * The body as text, plus the whole response for status or headers.
     */
    public abstract void onResponse(String response, Response response2);
}
