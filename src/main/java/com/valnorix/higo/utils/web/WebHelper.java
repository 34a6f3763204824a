/*
 * Routes a result back to a web page. The lower-cased type picks a class name from
 * SchemeConstants.mJsFilterLists, and that class is created by reflection through its public
 * no-argument constructor. Its handleFilter then writes the JavaScript callback.
 */
package com.valnorix.higo.utils.web;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valnorix.higo.utils.schemel.SchemeConstants;

import java.lang.reflect.Constructor;

public class WebHelper {

    /**
     * 回调js过滤器
     * @param type key 如 login share，对应 SchemeConstants.mJsFilterLists 的key
     */
    public static void javaScriptFilter(Activity context,WebView mWebView,String type,Intent data){
        // A null WebView or an empty type does nothing.
        if(null != mWebView && !TextUtils.isEmpty(type)){
            try {
                String jsFilterClassName = SchemeConstants.mJsFilterLists.get(type.toLowerCase());
                // Unknown types are ignored. A reflection failure, a class that is not a
                // WebJsFilter, or an exception from handleFilter is caught and only printed.
                if(!TextUtils.isEmpty(jsFilterClassName)){
                    Class<?> controllerClass = Class.forName(jsFilterClassName);
                    Constructor<?> constructor = controllerClass.getConstructor();
                    WebJsFilter jsFilter = (WebJsFilter)constructor.newInstance();
                    jsFilter.handleFilter(context,type.toLowerCase(),mWebView,data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
