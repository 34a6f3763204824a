package com.valnorix.higo.utils.links;

import android.content.Context;

import com.valnorix.higo.utils.schemel.SchemeUtils;

/**
 * Opens a link of a home module: an app scheme ("higo...") through the scheme router, a web
 * address ("http...") in the web page screen.
 */
public class UrlOpener {

    /**
     * Every kind of link goes through SchemeUtils.openScheme. No check is made here.
     */
    public static void open(Context context, String url) {
        SchemeUtils.openScheme(context, url);
    }
}
