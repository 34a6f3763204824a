/*
 * Sends HTTP requests through one shared OkHttp client and hands each reply to a StringCallback on
 * the main thread. request builds either a GET with the pairs as query parameters or a POST form,
 * and upload builds a multipart POST carrying one picture. Both pass through builder, which adds
 * the higoid session cookie, and absolute, which resolves relative paths against
 * ServerConfig.BASE_URL. execute enqueues the call, and every outcome (network failure, unreadable
 * body or non-2xx status) ends in exactly one post to the main handler. parseComments is a
 * separate helper that turns a JSON reply into comment models through Gson.
 */
package com.valnorix.higo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.valnorix.higo.api.BaseAPI;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain HTTP calls that hand the body back as text (StringCallback, on the main thread): GET or
 * POST of form pairs, and picture uploads. A path without a scheme is taken relative to the
 * server's base URL; the session cookie is the one BaseAPI keeps.
 */
public class HttpUtils {

    /**
     * One client serves every call, so connections and its thread pool are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper so that callbacks may touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String absolute(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // A leading slash is dropped before joining, so "/goods/list" and "goods/list" both become
        // BASE_URL followed by "goods/list".
        return ServerConfig.BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
    }

    private static Request.Builder builder() {
        Request.Builder b = new Request.Builder();
        // The cookie is sent only when a non-empty higoid is held; otherwise the request goes out
        // with no Cookie header.
        if (BaseAPI.higoid != null && BaseAPI.higoid.length() > 0) {
            b.addHeader("Cookie", "higoid=" + BaseAPI.higoid);
        }
        return b;
    }

    /** Sends the pairs to the URL, as a query ("get") or a form ("post"). */
    public static void request(Context context, List<? extends NameValuePair> pairs, String url, String method, StringCallback callback) {
        Request.Builder b = builder();
        // Any method other than "get" (case ignored), including null, posts a form.
        if ("get".equalsIgnoreCase(method)) {
            HttpUrl.Builder u = HttpUrl.parse(absolute(url)).newBuilder();
            if (pairs != null) {
                for (NameValuePair p : pairs) {
                    u.addQueryParameter(p.getName(), p.getValue());
                }
            }
            b.url(u.build());
        } else {
            FormEncodingBuilder form = new FormEncodingBuilder();
            if (pairs != null) {
                for (NameValuePair p : pairs) {
                    // Null values become empty strings in the form.
                    form.add(p.getName(), p.getValue() == null ? "" : p.getValue());
                }
            }
            b.url(absolute(url)).post(form.build());
        }
        execute(b.build(), callback);
    }

    /** As request; with needLogin a guest gets an error and nothing is sent. */
    public static void requestWithFlag(Context context, List<? extends NameValuePair> pairs, String url, String method, StringCallback callback, boolean needLogin) {
        // The error reaches the callback asynchronously through the main handler, with a null
        // request, so callers see the same path as a failed call.
        if (needLogin && HiGo.getInstance().needToLogin()) {
            deliverError(callback, null, new IllegalStateException("login required"));
            return;
        }
        request(context, pairs, url, method, callback);
    }

    /** Posts the pairs and the picture at the path (field "image") as a multipart form. */
    public static void upload(Context context, List<? extends NameValuePair> pairs, String path, String url, StringCallback callback) {
        MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (pairs != null) {
            for (NameValuePair p : pairs) {
                multipart.addFormDataPart(p.getName(), p.getValue() == null ? "" : p.getValue());
            }
        }
        File file = new File(path);
        // The picture is always labelled image/jpeg whatever the file holds, and its file name
        // part is the last segment of the path.
        multipart.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        execute(builder().url(absolute(url)).post(multipart.build()).build(), callback);
    }

    /** The comments of a comment list reply: data's list (or data itself when it is one). */
    public static List<GoodsItemInfoModel.Comment> parseComments(JSONObject json) {
        List<GoodsItemInfoModel.Comment> comments = new ArrayList<>();
        // Both lookups run because "data" may be an array or an object; at most one of them is
        // non-null.
        JSONArray array = json.optJSONArray("data");
        JSONObject data = json.optJSONObject("data");
        // For example, {"data":{"list":[...]}} takes list, {"data":{"comments":[...]}} falls back
        // to comments, and any other shape yields an empty list.
        if (array == null && data != null) {
            array = data.optJSONArray("list");
            if (array == null) {
                array = data.optJSONArray("comments");
            }
        }
        if (array != null) {
            Gson gson = GsonUtil.getGson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped rather than failing the whole
                // parse.
                if (o != null) {
                    comments.add(gson.fromJson(o.toString(), GoodsItemInfoModel.Comment.class));
                }
            }
        }
        return comments;
    }

    /**
     * OkHttp calls back on its own worker thread, so every result is reposted to mainHandler
     * before the callback runs.
     */
    private static void execute(final Request request, final StringCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                deliverError(callback, req, e);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                final String body;
                try {
                    // The body is read on the worker thread before the status check because
                    // string() does blocking I/O; a reply with no body is treated as "".
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliverError(callback, request, e);
                    return;
                }
                if (!response.isSuccessful()) {
                    // A non-2xx status such as 404 arrives as onError with an IOException "HTTP
                    // 404", and the body read above is dropped.
                    deliverError(callback, request, new IOException("HTTP " + response.code()));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback the result is simply discarded.
                        if (callback != null) {
                            callback.onResponse(body, response);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared by network failures, read errors and the login check; request is null in the last
     * case.
     */
    private static void deliverError(final StringCallback callback, final Request request, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }
}
