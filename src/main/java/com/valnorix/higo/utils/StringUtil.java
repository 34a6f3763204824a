package com.valnorix.higo.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String helpers: prices, count-downs and time stamps (seconds), URL coding, phone numbers and
 * the clipboard.
 */
public class StringUtil {

    /**
     * Eleven digits: a 1, then 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** Copies the text to the clipboard and tells the user so. */
    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Null copies an empty text. The toast is shown only when a clipboard service exists.
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
            ToastUtil.show(context, "已复制到剪贴板");
        }
    }

    public static String encodeString(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Form encoding turns a space into "+", e.g. "a b" gives "a+b".
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    public static String decodeString(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Turns "+" into a space. A broken escape like "%G1" throws and the input is returned.
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    private static BigDecimal toDecimal(String price) {
        try {
            // Null, empty or non-numeric text gives null, which callers treat as "not a price".
            return new BigDecimal(price.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** A price with two decimals: "12.5" gives "12.50"; what is no number stays as given. */
    public static String transformPrice(String price) {
        BigDecimal d = toDecimal(price);
        // Rounds half up: "12.345" gives "12.35".
        return d == null ? (price == null ? "" : price) : d.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String getPriceString(String price) {
        return transformPrice(price);
    }

    /** A price without needless decimals: "12.00" gives "12", "12.50" gives "12.5". */
    public static String getPriceWithoutPoint(String price) {
        BigDecimal d = toDecimal(price);
        if (d == null) {
            return price == null ? "" : price;
        }
        d = d.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // Stripping "1200.00" leaves scale -2 (1.2E+3). setScale(0) brings back the plain "1200".
        return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
    }

    public static String formatMoney(double money) {
        // Locale.US keeps a dot as the decimal mark whatever the device locale.
        return String.format(Locale.US, "%.2f", money);
    }

    /** A price with the yuan sign and two decimals: "12.5" gives "¥12.50". */
    public static String formatMoneyUnit(String money) {
        return "¥" + transformPrice(TextUtils.isEmpty(money) ? "0" : money);
    }

    public static String formatMoneyUnit(double money) {
        return "¥" + formatMoney(money);
    }

    private static String format(String pattern, long seconds) {
        // Seconds are turned into milliseconds, then shown in the device's time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * -1 marks text that is not a whole number. Callers then return the text as given.
     */
    private static long toSeconds(String time) {
        try {
            return Long.parseLong(time.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** A time stamp in seconds as "yyyy-MM-dd HH:mm". */
    public static String getDateToString(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    public static String getDateToString(String seconds) {
        long s = toSeconds(seconds);
        return s < 0 ? (seconds == null ? "" : seconds) : getDateToString(s);
    }

    /** A time stamp in seconds as "yyyy-MM-dd HH:mm:ss" (order times). */
    public static String getDateToString3(String seconds) {
        long s = toSeconds(seconds);
        // A null text is returned as null here, whereas getDateToString gives "".
        return s < 0 ? seconds : format("yyyy-MM-dd HH:mm:ss", s);
    }

    /** A logistics time stamp in seconds as "MM-dd HH:mm"; a formatted time is kept. */
    public static String getDateToStringOrder(String seconds) {
        long s = toSeconds(seconds);
        return s < 0 ? seconds : format("MM-dd HH:mm", s);
    }

    /** A count-down of seconds as "HH:mm:ss", the hours not wrapped at a day. */
    public static String getDateToString10(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // 90061 gives "25:01:01". Negative counts show as "00:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A count-down of seconds with days: "2天 03:04:05", or "03:04:05" under a day. */
    public static String getDateToString11(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // 183845 gives 2 days and 11045 seconds left, so "2天 03:04:05".
        long days = seconds / 86400;
        String hms = getDateToString10(seconds % 86400);
        return days > 0 ? days + "天 " + hms : hms;
    }

    /** A video length in seconds as "m:ss"; a formatted length is kept. */
    public static String formatStringTime(String duration) {
        long s = toSeconds(duration);
        if (s < 0) {
            return duration;
        }
        // 125 gives "2:05". Minutes do not wrap at an hour, so 3725 gives "62:05".
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }
}
