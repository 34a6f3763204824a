/*
 * A centred layout holding one grey, padded text view whose text setMessage sets; it shows no text
 * until a message is given.
 */
package com.valnorix.higo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;

/**
 * What a list shows when it has nothing: a message in the middle.
 */
public class ViewEmpty extends LinearLayout {

    private final TextView message;

    public ViewEmpty(Context context) {
        this(context, null);
    }

    public ViewEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout centres the text view, and the text view centres its own lines.
        setGravity(Gravity.CENTER);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(getResources().getColor(R.color.common_999999));
        // 30 dp of padding on every side.
        int pad = DisplayUtil.dip2px(context, 30);
        message.setPadding(pad, pad, pad, pad);
        addView(message);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
