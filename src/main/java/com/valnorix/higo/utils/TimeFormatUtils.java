package com.valnorix.higo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times (stamps in seconds or milliseconds, given as text) and prices as the chat and message
 * lists show them.
 */
public class TimeFormatUtils {

    private static String format(String pattern, String time) {
        try {
            long t = Long.parseLong(time.trim());
            // Values below 100000000000 are taken as seconds and scaled to milliseconds, so
            // 1700000000 becomes 1700000000000.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(t < 100000000000L ? t * 1000 : t));
        } catch (Exception e) {
            // Null, blank or non-numeric input comes back as given, and null comes back as an
            // empty string.
            return time == null ? "" : time;
        }
    }

    /** A day, "yyyy.MM.dd" (as validity dates are shown). */
    public static String formatDate(String time) {
        return format("yyyy.MM.dd", time);
    }

    /** Today's times as "HH:mm", other days as "MM-dd" (see DateUtils.formatDate). */
    public static String formatTime(String time) {
        return DateUtils.formatDate(time);
    }

    public static String formatOrderTime(String time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** A price with two decimals. */
    public static String formatPrice(String price) {
        return StringUtil.transformPrice(price);
    }
}
