package com.valnorix.higo.utils;

/**
 * Numbers from the server's text and prices for display.
 */
public class NumberUtil {

    /** The text as a number, 0 when it is none. */
    public static double parseDouble(String text) {
        // A null text throws inside the try, so it gives 0 like non-numeric text.
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A price with two decimals, e.g. 20.5 gives "20.50". */
    public static String formatPrice(double price) {
        // Uses Locale.US, so the decimal point is always a dot.
        return StringUtil.formatMoney(price);
    }
}
