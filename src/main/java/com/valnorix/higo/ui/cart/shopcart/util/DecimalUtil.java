/*
 * Decimal strings are parsed exactly and each result is rounded half up to two places, e.g.
 * "19.99" x "0.5" = 9.995 gives "10.00".
 */
package com.valnorix.higo.ui.cart.shopcart.util;

import java.math.BigDecimal;

/**
 * Money arithmetic on decimal strings, kept exact and rounded to cents ("12.50" x "3" = "37.50").
 */
public class DecimalUtil {

    public static String multiply(String price, String num) {
        return toDecimal(price).multiply(toDecimal(num)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String addMoney(String a, String b) {
        return toDecimal(a).add(toDecimal(b)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static BigDecimal toDecimal(String value) {
        // Null, empty or blank text counts as zero; other text that is no number makes BigDecimal
        // throw NumberFormatException.
        if (value == null || value.trim().length() == 0) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(value.trim());
    }
}
