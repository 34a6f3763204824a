/*
 * Sends IM HTTP requests and maps the JSON replies onto typed callbacks. The public doRequest
 * wraps a RequestCallback in a RequestObserver, and the private overload adds fixed params, builds
 * a RequestHolder and hands it to HiGoIM's httpClient. A reply code of 0 delivers the parsed data
 * to onResult, while other codes, exceptions and parse failures go to onError.
 */
package com.valnorix.higo.im.transport.http;

import com.valnorix.higo.utils.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnorix.higo.im.IMConst;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.im.transport.http.compatible.RequestHolder;
import com.valnorix.higo.im.transport.http.compatible.RequestObserver;
import com.valnorix.higo.im.transport.http.request.HttpRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

public class IMRequestHelper {

    /**
     * Used for transport exceptions and for malformed replies, such as one without a code key.
     */
    final static int ERROR_CODE_DATA_VALID = -1;
    /**
     * Used when code is 0 but converting data yields null.
     */
    final static int ERROR_CODE_PARSE_ERROR = -2;
    
    static JsonParser parser = new JsonParser();
    static Gson gson = new Gson();

    public static void doRequest(final HttpRequest request, final RequestCallback callback) {
        doRequest(request, new RequestObserver() {
            @Override
            public void onException(Throwable throwable) {
                if (callback != null) {
                    callback.onError(ERROR_CODE_DATA_VALID, "");
                }
            }

            @Override
            public void onComplete(String result) {
                if (callback != null) {
                    try {
                        JsonObject obj = parser.parse(result).getAsJsonObject();
                        int code = obj.get("code").getAsInt();
                        if (code == 0) {
                            // toString re-serializes data, so a JSON string value keeps its quotes
                            // when T is String. A missing data key throws here and ends as
                            // ERROR_CODE_DATA_VALID.
                            String dataStr = obj.get("data").toString();
                            Object o = dataStr;

                            // Parse "data" into the callback's declared type argument unless it is String
                            ParameterizedType pt = (ParameterizedType) callback.getClass().getGenericSuperclass();
                            Type[] types = pt.getActualTypeArguments();
                            if (types != null && types.length > 0) {
                                // The cast assumes T is a plain class. A parameterized T such as
                                // List<X> throws here and is reported as ERROR_CODE_DATA_VALID.
                                Class clazz = (Class) pt.getActualTypeArguments()[0];
                                if (!"java.lang.String".equals(clazz.getName())) {
                                    o = GsonUtil.fromJsonWithNoException(gson, dataStr, clazz);
                                }
                            }

                            if (o != null) {
                                callback.onResult(o);
                            } else {
                                callback.onError(ERROR_CODE_PARSE_ERROR, "");
                            }

                        } else {
                            // A missing or null message key throws here, so the server code is
                            // replaced by ERROR_CODE_DATA_VALID.
                            callback.onError(code, obj.get("message").getAsString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(ERROR_CODE_DATA_VALID, "");
                    }
                }
            }
        });
    }


    private static void doRequest(HttpRequest request, RequestObserver observer) {
        if (request.params == null) {
            request.params = new HashMap<String, String>();
        }
        // These are put after the caller's params, so these keys override any caller values.
        request.params.put("channel_id", IMConst.HTTP_PARAM_CHANNEL);
        request.params.put("source", IMConst.HTTP_PARAM_SOURCE);
        RequestHolder holder = new RequestHolder(request.api.path, request.params);
        holder.method = request.method;
        // Without an httpClient the request is dropped and no callback fires.
        if (HiGoIM.getInstance().httpClient != null) {
            HiGoIM.getInstance().httpClient.doRequest(holder, observer);
        }
    }
}
