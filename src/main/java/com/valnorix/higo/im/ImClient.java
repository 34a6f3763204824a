/*
 * Wraps APIWrapper.post for the IM requests. Every post gets the IM channel_id and source
 * parameters added, and the answer is parsed into the type that the caller's listener declares.
 * Each request's id is kept in a shared pending set from onStart until its answer or error
 * arrives, and optionally in a caller's group as well. cancel() hands those ids to
 * APIWrapper.blockRequest and removes them, and stop() does that for every pending request.
 */
package com.valnorix.higo.im;

import android.app.Activity;
import android.content.Context;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.utils.GsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The IM client of the app: sends the IM requests (to ServerConfig.IM_URL paths, with the IM
 * channel and source) and keeps the push connection's service running. stop() drops the answers of
 * the requests still under way; start() (re)starts the IM service's connection.
 */
public class ImClient {

    /**
     * Ids of all IM posts that have started and not yet finished; it is a synchronized set so that
     * adds and removes from the callbacks and from cancel() do not interleave.
     */
    private static final Set<Long> pending = Collections.synchronizedSet(new HashSet<Long>());

    public static void start(Context context) {
        IMService.actionConnect(context);
    }

    public static void stop() {
        cancel(pending);
    }

    /**
     * The loop runs over a copy because pending.remove on the same set that is being iterated,
     * which happens when stop() passes pending itself, would throw
     * ConcurrentModificationException.
     */
    static void cancel(Set<Long> requests) {
        synchronized (requests) {
            for (Long id : new ArrayList<Long>(requests)) {
                APIWrapper.blockRequest(id);
                pending.remove(id);
            }
            // After this the group is empty, and its ids are no longer pending either.
            requests.clear();
        }
    }

    /** The type argument that listenerClass (or the class it extends) gives RequestListener. */
    static Type answerType(Class<?> listenerClass) {
        // Walks up the superclass chain until it reaches a parameterized type. For an anonymous
        // new RequestListener<ImResponse>(){} the first step already gives ImResponse. Only
        // superclasses are checked, not interfaces, so a chain that reaches Object without a type
        // argument falls back to String and the raw body is passed on.
        Type type = listenerClass.getGenericSuperclass();
        while (!(type instanceof ParameterizedType) && type instanceof Class && type != Object.class) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
    }

    static <T> void post(Activity activity, List<NameValuePair> params, String path, RequestListener<T> listener) {
        post(activity, params, path, listener, null);
    }

    /**
     * Posts params to path; the answer is parsed into the type that listener's class (or a class it
     * extends) gives RequestListener. group, when given, also holds the request's id while it
     * is under way.
     */
    static <T> void post(Activity activity, List<NameValuePair> params, String path, final RequestListener<T> listener,
                         final Set<Long> group) {
        // A list passed in is modified: the two IM parameters are appended to the caller's own
        // list, so reusing it adds them twice.
        if (params == null) {
            params = new ArrayList<NameValuePair>();
        }
        params.add(new BasicNameValuePair("channel_id", IMConst.HTTP_PARAM_CHANNEL));
        params.add(new BasicNameValuePair("source", IMConst.HTTP_PARAM_SOURCE));
        APIWrapper.post(activity, params, path, new RequestListener<String>() {
            // Stays -1 until onStart runs; done() removes whatever id is held at that point.
            long requestId = -1;

            @Override
            public void onStart(long id) {
                requestId = id;
                pending.add(id);
                if (group != null) group.add(id);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onComplete(String result) {
                // The id is dropped from pending and the group before the listener runs, so an
                // exception thrown by the listener cannot leave it behind.
                done();
                if (listener == null) return;
                Type type = answerType(listener.getClass());
                // A listener typed String receives the raw body unparsed; any other type goes
                // through Gson.
                Object parsed = String.class.equals(type) ? result : GsonUtil.fromJsonWithNoException(GsonUtil.getGson(), result, type);
                // The cast is unchecked and is correct only as far as answerType found the
                // listener's real type argument.
                listener.onComplete((T) parsed);
            }

            @Override
            public void onException(RequestException exception) {
                done();
                if (listener != null) listener.onException(exception);
            }

            private void done() {
                pending.remove(requestId);
                if (group != null) group.remove(requestId);
            }
        });
    }
}
