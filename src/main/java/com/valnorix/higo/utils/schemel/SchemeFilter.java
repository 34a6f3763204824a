package com.valnorix.higo.utils.schemel;

import android.content.Context;

import org.json.simple.JSONObject;

/**
 * 此接口为Scheme功能实现接口
 *
 * 匹配Scheme并执行相应功能
 */
public interface SchemeFilter {

    /**
     * Shared log tag for all scheme handlers.
     */
    String TAG = "SchemeUtils";

    /**
     * 实现各个功能
     * @param context
     * @param paramObj：参数
     * @param key：j2h key值
     * @param biTag：biTag
     */
    void process(Context context, JSONObject paramObj, String key, String biTag);

}
