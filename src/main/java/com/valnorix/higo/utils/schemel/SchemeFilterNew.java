/*
 * Lets a scheme act on a given Fragment; it takes the same arguments as SchemeFilter.process plus
 * the target fragment.
 */
package com.valnorix.higo.utils.schemel;

import android.content.Context;
import android.support.v4.app.Fragment;

import org.json.simple.JSONObject;

/**
 * 在fragment中处理scheme的接口
 *
 * 实现类同时实现SchemeFilter
 */
public interface SchemeFilterNew {
    String TAG = "SchemeUtils";
    void processFragment(Context context, JSONObject paramObj, String key, String biTag, Fragment frag);
}
