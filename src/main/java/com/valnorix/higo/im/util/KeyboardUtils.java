package com.valnorix.higo.im.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers shared by the chat input bar and the forms.
 */
public class KeyboardUtils {

    /**
     * True when the activity's window is laid out full screen (status bar hidden).
     */
    public static boolean isFullScreen(Activity activity) {
        // Masks FLAG_FULLSCREEN out of the window flags, so it is true whatever other flags the
        // window has.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * A null field does nothing. The field is made focusable and focused before showSoftInput,
     * because the input method shows only for the view that holds focus.
     */
    public static void openSoftKeyboard(EditText et) {
        if (et != null) {
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
            InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the soft keyboard of the activity behind the context, whichever view holds the focus.
     */
    public static void closeSoftKeyboard(Context context) {
        // A context that isn't an Activity does nothing. With no focused view, the decor view
        // supplies the window token, so the keyboard still closes.
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view == null) {
                view = ((Activity) context).getWindow().getDecorView();
            }
            closeSoftKeyboard(view);
        }
    }

    /**
     * A null view does nothing. Flags 0 hide the keyboard even when it was shown explicitly.
     */
    public static void closeSoftKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
