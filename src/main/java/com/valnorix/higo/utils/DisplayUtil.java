package com.valnorix.higo.utils;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Converts between dp, sp and pixels with the display's density, measures text and shows or
 * hides the soft keyboard.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 2.75 is 8.25,
        // giving 8.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPixels(Context context, float dipValue) {
        return dip2px(context, dipValue);
    }

    public static int spToPixels(Context context, float spValue) {
        // scaledDensity follows the user's font size setting, unlike density.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** The height of one line of text of the given size in pixels, without extra leading. */
    public static float getFontHeightOnlyText(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full height: ascent -11 and descent 3
        // give 14.
        return fm.descent - fm.ascent;
    }

    /** The width that the text takes in the text view's paint. */
    public static float getTextViewWidth(TextView textView, String text) {
        return textView.getPaint().measureText(text == null ? "" : text);
    }

    public static void hideSolftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The view takes focus first; SHOW_IMPLICIT lets the system decline to show the
            // keyboard.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
