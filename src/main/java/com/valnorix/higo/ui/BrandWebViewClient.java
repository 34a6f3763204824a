package com.valnorix.higo.ui;

/** The brand page's links, handled as the banner pages' are. */
class BrandWebViewClient extends BannerWebViewClient {
    /**
     * Only narrows the activity to the brand screen; behavior is the parent's.
     */
    BrandWebViewClient(ActivityBrandWebView activity) {
        super(activity);
    }
}
