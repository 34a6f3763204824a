/*
 * Parses numbers from strings without throwing. Null, empty, malformed or out-of-range input
 * returns 0, so a failed parse cannot be told apart from a real zero.
 */
package com.valnorix.higo.im.util;

public class NumberParser {

    /**
     * For example, "12" gives 12, while "12.5", " 12" and "99999999999" all give 0.
     */
    public static int parseIntQuitly(String numberStr) {
        int result = 0;
        try {
            result = Integer.parseInt(numberStr);
        } catch (Exception e) {

        }
        return result;
    }

    public static long parseLongQuitly(String numberStr) {
        long result = 0;
        try {
            result = Long.parseLong(numberStr);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Double.parseDouble trims surrounding whitespace, so " 1.5" gives 1.5, unlike the integer and
     * long parsers.
     */
    public static double parseDoubleQuitly(String numberStr) {
        double result = 0;
        try {
            result = Double.parseDouble(numberStr);
        } catch (Exception e) {

        }
        return result;
    }
}
