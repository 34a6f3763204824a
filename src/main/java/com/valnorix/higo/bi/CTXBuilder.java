/*
 * Builds a flat JSON-style object string of string keys and values for the ctx field of tracking
 * events. Pairs keep insertion order, and a repeated key replaces its value in place. The static
 * single and newSingle helpers build a one-pair or two-pair object in a single call.
 */
package com.valnorix.higo.bi;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class CTXBuilder {

    private Map<String, String> params;

    public static CTXBuilder create() {
        return new CTXBuilder();
    }

    /**
     * {"key":"value"}
     */
    public static String single(String key, String value) {
        return CTXBuilder.create().kv(key, value).build();
    }
    
    /**
     * {"key1":"value1","key2":"value2"}
     */
    public static String newSingle(String key, String value, String newKey, String newValue) {
        return CTXBuilder.create().newKv(key, value, newKey, newValue).build();
    }
    
    /**
     * Only the first key is checked for emptiness. newKey is stored whatever its value, and a null
     * value in either position is stored as an empty string.
     */
    public CTXBuilder newKv(String key, String value, String newKey, String newValue) {
        if (!TextUtils.isEmpty(key)) {
            if (params == null) {
                params = new LinkedHashMap<String, String>(5);
            }
            // 值为null时仍上报key，值为空串
            if (value == null) {
                value = "";
            }
            if (newValue == null) {
                newValue = "";
            }
            params.put(key, String.valueOf(value));
            params.put(newKey, String.valueOf(newValue));
        }
        return this;
    }

    public CTXBuilder kv(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            if (params == null) {
                params = new LinkedHashMap<String, String>(5);
            }
            // 值为null时仍上报key，值为空串
            if (value == null) {
                value = "";
            }
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    /**
     * 返回JSON格式的上下文参数数据
     */
    public String build() {
        StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append("{");
        if (params != null && params.size() > 0) {
            Iterator<Entry<String, String>> it = params.entrySet().iterator();
            Entry<String, String> entry = null;
            while (it.hasNext()) {
                entry = it.next();
                // Each key and value is wrapped in double quotes as-is, so every value appears as
                // a JSON string, numbers included.
                resultBuilder.append("\"").append(entry.getKey()).append("\"").append(":").append("\"").append(entry.getValue()).append("\"");
                resultBuilder.append(",");
            }
            // Removes the comma after the last pair. For example, kv("a","1").kv("b",null) yields
            // {"a":"1","b":""}, and with no pairs the result is {}.
            resultBuilder.deleteCharAt(resultBuilder.length() - 1);
        }
        resultBuilder.append("}");
        return resultBuilder.toString();
    }

}
