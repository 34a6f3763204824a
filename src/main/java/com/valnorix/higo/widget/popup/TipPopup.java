package com.valnorix.higo.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnorix.higo.utils.DisplayUtil;

/**
 * A small dark bubble with a short text (a tip, or "+1" over the cart button) shown above the
 * view it points at; a tap outside closes it.
 */
public class TipPopup extends PopupWindow {

    private final TextView text;
    /** Shown under the anchor rather than above it. */
    protected boolean below;

    /** The style picks the bubble's look; 1 is the dark one that the screens use. */
    public TipPopup(Context context, int style) {
        super(context);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(13);
        int pad = DisplayUtil.dip2px(context, 8);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        // Style 1 is translucent black; any other value gives translucent red.
        bg.setColor(style == 1 ? 0xCC000000 : 0xCCFF3B30);
        bg.setCornerRadius(DisplayUtil.dip2px(context, 4));
        text.setBackground(bg);
        setContentView(text);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(false);
        // A non-null background is what lets an outside touch close the window.
        setBackgroundDrawable(new GradientDrawable());
    }

    /** Shows the text centred above the anchor (under it, for a bubble that shows below). */
    public void show(View anchor, String tip) {
        text.setText(tip);
        // Measured unconstrained because the popup has not been laid out yet, and its size is
        // needed to place it.
        text.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centred on the anchor: an anchor at x 100 and 60 wide with a 40-wide bubble gives x 110.
        // Nothing keeps it inside the screen.
        int x = location[0] + (anchor.getWidth() - text.getMeasuredWidth()) / 2;
        // In window coordinates, which showAtLocation takes with NO_GRAVITY.
        int y = below ? location[1] + anchor.getHeight() : location[1] - text.getMeasuredHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Each call makes a new popup; the caller keeps the returned one to dismiss it.
     */
    public static TipPopup show(Activity activity, View anchor, String tip) {
        TipPopup popup = new TipPopup(activity, 1);
        popup.show(anchor, tip);
        return popup;
    }
}
