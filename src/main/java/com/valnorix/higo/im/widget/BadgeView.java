/*
 * Builds a red round-cornered bubble with white 10sp centred text entirely in code, and attaches
 * it over a target by putting it into a FrameLayout at the target's top right.
 */
package com.valnorix.higo.im.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small red count bubble laid over the top right corner of a target view.
 */
public class BadgeView extends TextView {

    /**
     * With 16dp minimum width and height and an 8dp radius, a one-digit count is a circle; longer
     * text widens it into a pill through the 4dp side padding. The RIGHT|TOP gravity only works
     * inside a FrameLayout, which setTargetView provides.
     */
    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int pad = dp(4);
        setPadding(pad, 0, pad, 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(dp(8));
        setBackgroundDrawable(bg);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
    }

    /**
     * Truncates toward zero: at density 1.5, dp(4) is 6px and dp(16) is 24px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Any int, 0 included, is shown as its digits.
     */
    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    /**
     * Puts the badge over the target: directly into a FrameLayout parent, or else into a new
     * FrameLayout that takes the target's place (and layout params) in its parent.
     */
    public void setTargetView(View target) {
        // A view that still has a parent cannot be added again, so the badge is detached first;
        // this also lets it move to a new target.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target or one without a ViewGroup parent leaves the badge detached.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
        } else {
            // The slot and layout params are read before removal so the container takes the
            // target's exact place and size.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            // The id moves to the container so id lookups and layout rules that name it now find
            // the container; the target has no id afterwards.
            container.setId(target.getId());
            target.setId(View.NO_ID);
            parent.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            container.addView(this);
        }
    }
}
