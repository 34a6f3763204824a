/*
 * Builds colon-separated tracking strings of the form name:key=value:key=value. Keys keep
 * insertion order through a LinkedHashMap, and a repeated key overwrites its earlier value in
 * place. Pairs with an empty or null key are dropped. The static createSpm helpers fill in module,
 * pos and frame for callers.
 */
package com.valnorix.higo.bi;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class BIBuilder {

    private String name;
    private Map<String, String> params;

    public static BIBuilder create() {
        return new BIBuilder();
    }

    public BIBuilder name(String name) {
        this.name = name;
        return this;
    }

    public BIBuilder kv(String key, String value) {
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
     * 生成 name:key1=value1:key2=value2 形式的spm
     */
    public String build() {
        StringBuilder resultBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            resultBuilder.append(name);
        }
        if (params != null && params.size() > 0) {
            // The colon after the name is added only when a name exists, so a builder with pairs
            // but no name starts directly with the first key.
            if (!TextUtils.isEmpty(name)) {
                resultBuilder.append(":");
            }
            Iterator<Entry<String, String>> it = params.entrySet().iterator();
            Entry<String, String> entry = null;
            while (it.hasNext()) {
                entry = it.next();
                resultBuilder.append(entry.getKey()).append("=").append(entry.getValue());
                resultBuilder.append(":");
            }
            // Removes the colon added after the last pair. With no name and pairs a=1 and b=2, the
            // result is a=1:b=2.
            resultBuilder.deleteCharAt(resultBuilder.length() - 1);
        }
        return resultBuilder.toString();
    }
    
    /**
     * module 不能为空;pos 默认-20, frame默认-1
     */
    public static String createSpm(String moduleName, String module) {
        return createSpm(moduleName, module, -20, -1);
    }
    
    public static String createSpm(String moduleName, String module, int pos) {
        return createSpm(moduleName, module, pos, -1);
    }

    /**
     * Returns an empty string when either argument is empty. For example,
     * createSpm("A_GroupChart", "imInputMsgModules") gives
     * A_GroupChart:module=imInputMsgModules:pos=-20:frame=-1.
     */
    public static String createSpm(String moduleName, String module, int pos, int frame) {
        String spm = "";
        if (TextUtils.isEmpty(moduleName)) {
            return spm;
        }
        if (TextUtils.isEmpty(module)) {
            return spm;
        }
        spm = BIBuilder.create().name(moduleName).kv("module", module).kv("pos", pos + "").kv("frame", frame + "").build();
        return spm;
    }
}
