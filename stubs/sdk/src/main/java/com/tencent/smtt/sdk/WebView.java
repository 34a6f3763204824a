// Stand-in for the X5 web view: no X5 core is ever loaded, so it hosts the system WebView, as X5 does when it falls back.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame around one system {@link android.webkit.WebView} that fills it. */
public class WebView extends FrameLayout {

    private final android.webkit.WebView systemWebView;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WebView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        systemWebView = new android.webkit.WebView(context);
        addView(systemWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The X5 core's extension object: null, as the system core is in use. */
    public Object getX5WebViewExtension() {
        return null;
    }

    public int getWebScrollY() {
        return systemWebView.getScrollY();
    }
}
