/*
 * Formats and compares dates using SimpleDateFormat instances cached by pattern string, so
 * repeated calls with the same pattern share one formatter. Two dates are compared by formatting
 * both as yyyy-MM-dd and comparing the strings. convertDateString renders a date as an uppercase
 * English month name, a two-digit day and a four-digit year.
 */
package com.valnorix.higo.im.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateUtil {
    public static final String MMDDHHmm = "MMdd HH:mm";
    public static final String HHmm = "HH:mm";
    public static final String yyyyMMdd = "yyyy-MM-dd";
    public static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

    /**
     * millisecond is epoch milliseconds; the cached formatter uses the default time zone and
     * locale.
     */
    public static String formatDate(long millisecond, String fmt) {
        SimpleDateFormat fm = getDateFormat(fmt);
        Date date = new Date(millisecond);
        String dateStr = fm.format(date);
        return dateStr;
    }

    public static String formatDate(Date date, String fmt) {
        SimpleDateFormat fm = getDateFormat(fmt);
        String dateStr = fm.format(date);
        return dateStr;
    }

    /**
     * The cache is keyed by pattern. A formatter is created the first time its pattern is
     * requested, and entries are never removed.
     */
    private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();

    public static SimpleDateFormat getDateFormat(String fmt) {

        SimpleDateFormat formatter = null;
        // A null or empty pattern returns null and nothing is cached.
        if(TextUtils.isEmpty(fmt)) {
            formatter = null;
        }else{
            formatter = formatMap.get(fmt);
            if(formatter == null){
                formatter = new SimpleDateFormat(fmt);
                formatMap.put(fmt,formatter);
            }
        }
        return formatter;
    }

    /**
     *   判断是否是今天
     * @param targetDate
     * @return
     */
    public static boolean isToday(Date targetDate) {
        return isSameDay(new Date(), targetDate);
    }

    /**
     *   判断是否是同一天
     * @param day1
     * @param day2
     * @return
     */
    public static boolean isSameDay(Date day1, Date day2) {
        // Two dates count as the same day when they fall on the same calendar date in the default
        // time zone, whatever the time of day, so 23:59 and 00:01 on the next day differ.
        return formatDate(day1, yyyyMMdd).equals(formatDate(day2, yyyyMMdd));
    }


    /**
     * Parses a yyyy-MM-dd string into capitalised full month, space, two-digit day, comma, space,
     * four-digit year. If parsing fails, the stack trace is printed and the result is just " , ".
     */
    public static String convertDateString(String s) {
        String year = "";
        String day = "";
        String month = "";

        // A new formatter is built on each call rather than taken from the shared cache.
        SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = iso8601Format.parse(s);

            year = year + String.format("%tY", date);


            month = month + String.format(Locale.US, "%tB", date);
            month = month.toUpperCase();

            day = day + String.format("%td", date);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return month + " " + day + ", " + year;
    }

    /**
     * Gives the same output from epoch milliseconds; any exception is printed, and the unfilled
     * parts stay empty.
     */
    public static String convertDateString(long timeValue) {
        String year = "";
        String day = "";
        String month = "";
        try {
            Date date = new Date(timeValue);
            year = year + String.format("%tY", date);
            month = month + String.format(Locale.US, "%tB", date);
            month = month.toUpperCase();
            day = day + String.format("%td", date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return month + " " + day + ", " + year;
    }
}
