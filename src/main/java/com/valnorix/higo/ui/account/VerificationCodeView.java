/*
 * Limits an EditText to at most six digits and reports edits to one listener. It calls
 * deleteContent whenever the text gets shorter, and inputComplete when the length climbs to six
 * from below. A watcher saves the length before each change and compares it with the length after.
 */
package com.valnorix.higo.ui.account;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Field for the 6-digit SMS code: the listener hears when the last digit is typed and when a
 * digit is deleted.
 */
public class VerificationCodeView extends EditText {
    private static final int CODE_LENGTH = 6;
    private InputCompleteListener listener;

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter keeps the text at six characters or fewer, so a length of exactly six
        // means the code is full.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            private int before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                // For example, deleting one of six digits gives before 6 and now 5, so
                // deleteContent fires. Typing the sixth digit gives before 5 and now 6, so
                // inputComplete fires. Replacing a digit while at six gives 6 and 6, so neither
                // fires.
                if (s.length() < before) {
                    listener.deleteContent();
                } else if (s.length() == CODE_LENGTH && before < CODE_LENGTH) {
                    listener.inputComplete();
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public String getInputContent() {
        return getText().toString();
    }

    /**
     * Deletes the last digit.
     */
    public void clearInputContent() {
        Editable text = getText();
        if (text.length() > 0) {
            // The delete goes through the watcher, so a set listener hears deleteContent. On empty
            // text nothing changes and nothing is reported.
            text.delete(text.length() - 1, text.length());
        }
    }

    public void clearAllInputContent() {
        // Setting an empty string also passes through the watcher, so from any non-empty text the
        // listener hears deleteContent once.
        setText("");
    }
}
