package com.valnorix.higo.ui.navigation;

import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;

/**
 * Reports the brand choices made on the brand and circle search pages as BI click events.
 */
public class BrandNavigator {

    /**
     * An exposure of a brand floor item, given as its BI page string.
     */
    public static void logEvent(String page) {
        BIUtils.create().actionShow().setPage(page).execute();
    }

    public static void onBrandPicked(String brandName) {
        click("A_BrandSearch", "brand_name", brandName);
    }

    public static void onCircleBrandPicked(String brandName) {
        click("A_CircleBrandSearch", "brand_name", brandName);
    }

    public static void handleBrand(String brandId) {
        // Sends the brand id under brand_id, not the name under brand_name as the two search picks
        // do.
        click("A_CategoryBrand", "brand_id", brandId);
    }

    /**
     * Every pick is reported the same way: a click on the given BI page with one key-value pair as
     * context.
     */
    private static void click(String page, String key, String value) {
        BIUtils.create().actionClick().setPage(page).setCtx(CTXBuilder.create().kv(key, value).build()).execute();
    }
}
