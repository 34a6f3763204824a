package com.valnorix.higo.utils;

/**
 * Prices as the feeds show them: no needless decimals ("12.00" gives "12").
 */
public class PriceUtils {

    /**
     * Non-numeric text is returned unchanged, and null gives "".
     */
    public static String formatPrice(String price) {
        return StringUtil.getPriceWithoutPoint(price);
    }
}
