package com.valnorix.higo.ui;

/** The brand "more" page's titles, handled as the brand page's are. */
class BrandMoreChromeClient extends BrandChromeClient {
    /**
     * Only narrows the activity to the brand "more" screen; behavior is the parent's.
     */
    BrandMoreChromeClient(ActivityBrandMoreWebView activity) {
        super(activity);
    }
}
