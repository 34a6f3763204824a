// Stand-in for the video cache proxy: runs no local proxy and caches nothing, so each URL is played from its origin.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    /** The URL that a player should open: the origin URL itself, as nothing is cached. */
    public String getProxyUrl(String url) {
        return url;
    }
}
