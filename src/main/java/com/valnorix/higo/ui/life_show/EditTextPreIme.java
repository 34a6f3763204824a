package com.valnorix.higo.ui.life_show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that tells its listener when the back key is pressed while the soft keyboard is up
 * (the key reaches the view before the keyboard closes).
 */
public class EditTextPreIme extends EditText {

    private PreImeEventListener mPreImeEventListener;

    public EditTextPreIme(Context context) {
        super(context);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreImeEventListener(PreImeEventListener listener) {
        mPreImeEventListener = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the key-up of back counts, so one press calls the listener once rather than for
        // both down and up.
        if (mPreImeEventListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            mPreImeEventListener.onPreImeEvent();
        }
        // The event is still passed on, so the keyboard closes as usual; the listener never
        // consumes it.
        return super.dispatchKeyEventPreIme(event);
    }

    public interface PreImeEventListener {
        void onPreImeEvent();
    }
}
