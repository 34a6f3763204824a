package com.valnorix.higo.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.valnorix.higo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: sizes, keyboard, clipboard, counts and dates.
 */
public class Util {

    /**
     * The back arrow that the tool bars show: a copy of its own for each caller, so that a colour
     * filter one screen sets on it (GradientImageView.apply) reaches no other screen.
     */
    public static Drawable getNavigationIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha).mutate();
    }

    /** The current local time as "yyyy-MM-dd HH:mm:ss", as the BI context sends it. */
    public static String simpleDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same rounding the other way: 28 px at density 2.75 gives 10.18 + 0.5, so 10 dp.
     */
    public static int pixelsToDip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no input method service or no view, nothing is hidden.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** A count as shown to users: below 10000 as is, above as "1.2万". */
    public static String getNumString(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Locale.US keeps the decimal sign a dot, which the ".0" check relies on. 12345 gives
        // "1.2万", 20000 gives "2万", and 99999 rounds up to "10万".
        String s = String.format(Locale.US, "%.1f", num / 10000f);
        if (s.endsWith(".0")) {
            s = s.substring(0, s.length() - 2);
        }
        return s + "万";
    }

    public static String getNumString(String num) {
        try {
            return getNumString(Integer.parseInt(num.trim()));
        } catch (Exception e) {
            // Null or non-numeric text comes back unchanged, and null comes back as "0".
            return num == null ? "0" : num;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // A null text is copied as an empty string.
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /** Saves the bitmap into the gallery and tells the user how it went. */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        // A null bitmap counts as a failure without calling ImageUtils. The toast shows either
        // way.
        boolean ok = bitmap != null && ImageUtils.saveToGallery(context, bitmap);
        ToastUtil.show(context, ok ? "图片已保存到相册" : "保存失败");
        return ok;
    }

    /** A time stamp in seconds shown relative to now: just now, minutes, hours, days, else the date. */
    public static String getUTCFormateDate(long seconds) {
        // Both sides are in seconds. A stamp in the future gives a negative difference and shows
        // as just now.
        long diff = System.currentTimeMillis() / 1000 - seconds;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            return diff / 3600 + "小时前";
        } else if (diff < 86400 * 30) {
            return diff / 86400 + "天前";
        }
        // From 30 days on, the plain date is shown.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    public static String getUTCFormateDate(String seconds) {
        try {
            return getUTCFormateDate(Long.parseLong(seconds.trim()));
        } catch (Exception e) {
            // Null or non-numeric text comes back unchanged, and null comes back as an empty
            // string.
            return seconds == null ? "" : seconds;
        }
    }

    /** The width of the text view's own text in its paint. */
    public static float getTextViewStrWidth(TextView textView) {
        return textView.getPaint().measureText(textView.getText().toString());
    }
}
