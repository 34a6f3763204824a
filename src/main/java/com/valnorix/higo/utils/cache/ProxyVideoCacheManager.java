package com.valnorix.higo.utils.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * The one video cache proxy of the app, made on first use with the application context.
 */
public class ProxyVideoCacheManager {

    private static HttpProxyCacheServer proxy;

    /**
     * Synchronized so two first callers cannot make two proxies. After the first call, the context
     * passed in is ignored.
     */
    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            // The application context keeps the proxy from holding the first screen that asked.
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }
}
