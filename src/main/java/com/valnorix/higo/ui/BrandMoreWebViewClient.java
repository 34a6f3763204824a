package com.valnorix.higo.ui;

/** The brand "more" page's links, handled as the banner pages' are. */
class BrandMoreWebViewClient extends BannerWebViewClient {
    /**
     * Only narrows the activity to the brand "more" screen; behavior is the parent's.
     */
    BrandMoreWebViewClient(ActivityBrandMoreWebView activity) {
        super(activity);
    }
}
