/*
 * Builds in code a vertical, centered card of translucent black with 8 dp corners and 16 dp
 * padding, holding a 36 dp spinner with a white text line below it.
 */
package com.valnorix.higo.widget.loading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;

/**
 * The content of the waiting dialog: a spinner with "加载中..." on a dark rounded card.
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        // Chains to the two-argument constructor with no attributes, so both paths build the same
        // content.
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dip2px(context, 16);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // The color is ARGB: black at alpha 0xCC, so what lies behind shows faintly through.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DisplayUtil.dip2px(context, 8));
        setBackground(bg);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.default_indicator_rotate));
        addView(spinner, new LayoutParams(DisplayUtil.dip2px(context, 36), DisplayUtil.dip2px(context, 36)));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        // The 8 dp top padding is the gap between spinner and text.
        text.setPadding(0, DisplayUtil.dip2px(context, 8), 0, 0);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
