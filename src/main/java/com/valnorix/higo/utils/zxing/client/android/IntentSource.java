package com.valnorix.higo.utils.zxing.client.android;

/**
 * These are the possible sources for the intent that launched
 * Barcode.
 * These values are passed along
 * so that you can see where the request came from in preferences.
 * The source gives
 * a hint as to how the Barcode activity should
 * behave and where the resulting information should be sent.
 */
enum IntentSource {
    
    /**
     * NONE is the value to use when none of the other sources applies.
     */
    NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
    
}
