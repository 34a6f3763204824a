package com.valnorix.higo.utils;

import android.text.TextUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Request parameters from a filter's key-value map.
 */
public class HttpParamsUtil {

    /** One pair per entry with a key and a value; empty ones are left out. */
    public static List<NameValuePair> getQueryParam(Map<String, String> map) {
        List<NameValuePair> pairs = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                // Entries with a null or empty key or value are dropped, so an unset filter adds
                // no parameter; order follows the map's iteration.
                if (!TextUtils.isEmpty(e.getKey()) && !TextUtils.isEmpty(e.getValue())) {
                    pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                }
            }
        }
        return pairs;
    }
}
