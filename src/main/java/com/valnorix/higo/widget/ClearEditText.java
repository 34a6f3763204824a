/*
 * Uses an edit text's right compound drawable as a clear mark. The mark is captured at
 * construction, and a text watcher shows it only while there is text. A touch on the mark empties
 * the text, which runs the watcher again and hides the mark.
 */
package com.valnorix.higo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An edit text that shows its right-hand drawable (a clear mark) while it holds text; a tap on the
 * mark empties it.
 */
public class ClearEditText extends EditText {

    /** A text watcher that only needs to know the text after each change. */
    public abstract static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Passes the text on as a String to the one method subclasses must write.
            afterTextChanged(s.toString());
        }

        public abstract void afterTextChanged(String text);
    }

    /**
     * The right drawable first seen, kept here because hiding it removes it from the compound
     * drawables.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Captured before the first updateClear, which would take the mark away when the text
        // starts empty.
        clearDrawable = getCompoundDrawables()[2];
        updateClear();
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(String text) {
                updateClear();
            }
        });
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawables();
        // Picks up a right drawable set later, if there was none at construction.
        if (clearDrawable == null && d[2] != null) {
            clearDrawable = d[2];
        }
        // Only the right slot changes; the other three drawables are put back as they are.
        setCompoundDrawables(d[0], d[1], length() > 0 ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // A tap counts only on release, and only at or to the right of the mark's left edge, which
        // is the width minus the right padding minus the mark's width. While the mark is hidden
        // there is no right drawable, so the touch goes on as usual.
        if (event.getAction() == MotionEvent.ACTION_UP && right != null
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            setText("");
            // Consuming the event keeps the edit text from also handling this release.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
