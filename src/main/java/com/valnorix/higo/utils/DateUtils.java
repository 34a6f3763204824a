/*
 * Every time formatter first turns its value into epoch milliseconds with toMillis, then picks a
 * pattern by comparing the calendar year and day of the year with now, in the default locale and
 * time zone. The String overloads parse the text first and hand back the text itself when it is
 * not a number. The density and keyboard methods only forward to DisplayUtil.
 */
package com.valnorix.higo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats chat and list times; a time stamp may come in seconds or in milliseconds. Also holds
 * the size and keyboard helpers that the chat screens use.
 */
public class DateUtils {

    /**
     * Values below 1e11 are taken as seconds and multiplied by 1000, and larger ones are kept as
     * milliseconds. For example, 1,600,000,000 becomes 1,600,000,000,000, while 1,600,000,000,000
     * is left as it is.
     */
    private static long toMillis(long time) {
        return time < 100000000000L ? time * 1000 : time;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Gives -1 for null (the NullPointerException is caught), for non-numeric text and for
     * negative numbers alike, so callers treat any negative result as "not a time".
     */
    private static long parse(String time) {
        try {
            return Long.parseLong(time.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** Today "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd HH:mm". */
    public static String formatChatTime(long time) {
        long millis = toMillis(time);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            // Only valid inside one calendar year, which is why it sits under the year check. A
            // time on Dec 31 seen on Jan 1 falls through to the full-date format instead of
            // "yesterday". A future time gives a negative value and gets "MM-dd HH:mm".
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return format("HH:mm", millis);
            } else if (days == 1) {
                return "昨天 " + format("HH:mm", millis);
            }
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String formatChatTime(String time) {
        long t = parse(time);
        // Unparseable input is shown unchanged, and null becomes "", so a caller never gets null
        // back from this overload.
        return t < 0 ? (time == null ? "" : time) : formatChatTime(t);
    }

    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm", toMillis(time));
    }

    public static String formatTime(long time) {
        return format("HH:mm", toMillis(time));
    }

    public static String formatTime(String time) {
        long t = parse(time);
        return t < 0 ? (time == null ? "" : time) : formatTime(t);
    }

    /** A day: today's times as "HH:mm", others as "MM-dd" or, in other years, "yyyy-MM-dd". */
    public static String formatDate(long time) {
        long millis = toMillis(time);
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format("yyyy-MM-dd", millis);
        }
        return now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR) ? format("HH:mm", millis) : format("MM-dd", millis);
    }

    public static String formatDate(String time) {
        long t = parse(time);
        return t < 0 ? (time == null ? "" : time) : formatDate(t);
    }

    public static int dip2px(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }

    /**
     * The soft input mode is set even when nothing has focus. The keyboard is only requested for
     * the currently focused view, because openSoftInput needs a view to focus.
     */
    public static void showSoftInput(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            DisplayUtil.openSoftInput(activity, focus);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        DisplayUtil.hideSolftInput(context, view);
    }
}
