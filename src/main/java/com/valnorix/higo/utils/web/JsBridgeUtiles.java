package com.valnorix.higo.utils.web;

import android.content.Context;
import android.webkit.WebView;

import com.valnorix.higo.utils.schemel.SchemeConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

public class JsBridgeUtiles {
    /**
     * Order matters: apiList is set on the object that the first step creates, and the ready event
     * needs CustomEvent, which the first step makes sure exists.
     */
    public static void init(WebView mWebView){
        webViewLoadLocalJs(mWebView);
        loadWebSchemelList(mWebView,getSchemelList());
        loadWebviewJs(mWebView);
    }

    private static void webViewLoadLocalJs(WebView view) {
        //CustomEvent 不可用时补上兼容实现
        view.loadUrl("javascript:(function(){"
                + "if(typeof window.CustomEvent==='function')return false;"
                + "function CustomEvent(event,params){"
                + "params=params||{bubbles:false,cancelable:false,detail:undefined};"
                + "var evt=document.createEvent('CustomEvent');"
                + "evt.initCustomEvent(event,params.bubbles,params.cancelable,params.detail);"
                + "return evt;}"
                + "CustomEvent.prototype=window.Event.prototype;"
                + "window.CustomEvent=CustomEvent;"
                + "})();");

        //提供给 http 的调用
        view.loadUrl("javascript:(function() {"
                + "  window.HigoJSBridge = {"
                + "  \tapiList : []"
                + "," + "  \tinvoke : function(name, params, callback) {"
                + "  \t\tvar url = this._scheme + '://' + name + '.higo';"
                + "  \t\tif (params) {"
                + "  \t\t\turl += '?json_params=' + encodeURIComponent(JSON.stringify(params));"
                + "  \t\t}" + "  \t\tlocation.href = url;"
                + "  \t\tif (callback) {"
                + "\t\tthis._invokeMap[name] = callback;"
                + "  \t\t}"
                + "  \t},"
                + "  \ton : function(eventName, callback) {"
                + "  \t\tif (! this._onMap[eventName]) {"
                + "  \t\t\tthis._onMap[eventName] = [];"
                + "  \t\t}"
                + "  \t\tthis._onMap[eventName].push(callback);"
                + "  \t\treturn this;"
                + "  \t},"
                + "  \t_scheme : 'higo',"
                + "  \t_invokeMap : {},"
                + "  \t_onMap : {}, "
                + "  \t_invokeCallback : function(name, result) {"
                + "  \t\tif (this._invokeMap[name]) {"
                + "  \t\t\tvar callback = this._invokeMap[name];"
                + "  \t\t\tif ('function' == typeof callback) {"
                + "  \t\t\t\tcallback(result);"
                + "  \t\t\t}"
                + "  \t\t\tdelete this._invokeMap[name];"
                + "  \t\t}"
                + "  \t},"
                + "  \t_onCallback : function(eventName, result) {"
                + "  \t\tvar callbackList = this._onMap[eventName];"
                + "  \t\tif (callbackList) {"
                + "  \t\t\tfor (var i = 0; i < callbackList.length; i++) {"
                + "  \t\t\t\tvar callback = callbackList[i];"
                + "  \t\t\t\tif ('function' == typeof callback) {"
                + "  \t\t\t\t\tcallback(result);"
                + "  \t\t\t\t}" + "  \t\t\t};" + "  \t\t}" + "  \t},"  + "  \t  };})();");

    }

    /**
     * The whole asset runs as a single javascript: URL; if reading fails, the URL becomes
     * "javascript:null".
     */
    private static void webViewLoadLocalJs(WebView view,String jsPath) {
        //桥的处理
        String jsContent = assetFile2Str(view.getContext(), jsPath);
        view.loadUrl("javascript:" + jsContent);
    }

    /**
     * Returns null when the asset cannot be opened or read.
     */
    private static String assetFile2Str(Context c, String urlStr) {
        InputStream in = null;
        try {
            in = c.getAssets().open(urlStr);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(in));
            String line;
            StringBuilder sb = new StringBuilder();
            // readLine strips line terminators, so the lines are joined with nothing between them
            // and the script cannot rely on line breaks.
            do {
                line = bufferedReader.readLine();
                if (line != null) {
                    sb.append(line);
                }
            } while (line != null);
            bufferedReader.close();
            in.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream when an exception skips the close inside the try; any exception
            // from close is ignored.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    private static void loadWebviewJs(WebView view){
        // Fires HigoJSBridgeReady on document, so pages wait for it before using the bridge.
        view.loadUrl("javascript:window.document" +
                ".dispatchEvent(new CustomEvent('HigoJSBridgeReady'));");
    }

    /**
     * 装载 js协议列表
     */
    private static void loadWebSchemelList(WebView mWebView,String scheme){
        // scheme is the quoted, comma-separated text from getSchemelList; for example,
        // 'login','share' gives apiList = ['login','share'].
        mWebView.loadUrl("javascript:window.HigoJSBridge.apiList = [" + scheme + "];");
    }

    /**
     * 获得协议列表
     */
    private static String getSchemelList(){
        final StringBuilder scheme = new StringBuilder();
        // Each key is wrapped in single quotes and followed by a comma, and the last comma is then
        // removed. The order follows the map's keySet iteration, and with no keys the result is
        // empty, giving an empty array.
        Iterator<String> iter = SchemeConstants.mSchemeFilterLists.keySet().iterator();
        while(iter.hasNext()) {
            scheme.append("'").append(iter.next()).append("',");
        }
        if(scheme.length()>1){
            scheme.delete(scheme.length()-1,scheme.length());
        }
        return scheme.toString();
    }
}
