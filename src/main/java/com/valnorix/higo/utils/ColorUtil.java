/*
 * Builds state-dependent backgrounds and text colours for views through two fluent builders. A
 * caller first adds state flags, where true adds the Android state attribute and false adds its
 * negative, meaning that state must be absent. A color call then closes those pending flags into
 * one state set bound to a colour, and repeated calls build an ordered list that apply() installs
 * on the view. Android uses the first state set that matches the view's current state, so specific
 * entries must precede a final color call with no flags, which matches any state. Colour strings
 * go through Color.parseColor, which throws IllegalArgumentException on input it cannot parse.
 */
package com.valnorix.higo.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class ColorUtil {

    public static BackGroundCreater background(View view) {
        return new BackGroundCreater(view);
    }

    public static TextColorCreater textColor(TextView textView) {
        return new TextColorCreater(textView);
    }

    /**
     * A transparent fill colour leaves the shape unfilled and a transparent stroke colour leaves
     * it without a border; the radius is applied to all four corners.
     */
    private static GradientDrawable createDrawable(int frontColor, int backColor, int strokeSize,
                                                   int radius) {
        GradientDrawable gdDefaultbg = new GradientDrawable();
        gdDefaultbg.setGradientType(GradientDrawable.RECTANGLE);
        if (frontColor != Color.TRANSPARENT) {
            gdDefaultbg.setColor(frontColor);
        }
        if (backColor != Color.TRANSPARENT) {
            gdDefaultbg.setStroke(strokeSize, backColor);
        }
        gdDefaultbg.setCornerRadius(radius);
        return gdDefaultbg;
    }

    /**
     * Parses both strings before building, so for example "#FF0000" becomes opaque red and an
     * unparseable string throws here.
     */
    private static GradientDrawable createDrawable(String frontColor, String backColor,
                                                   int strokeSize, int radius) {
        return createDrawable(Color.parseColor(frontColor), Color.parseColor(backColor), strokeSize,
                radius);
    }

    /**
     * 修改backgroud的状态及颜色
     */
    public static class BackGroundCreater {
        /**
         * Receives one state set and drawable pair per color call, kept in call order.
         */
        StateListDrawable stateListDrawable = new StateListDrawable();
        /**
         * Pending flags for the next color call, which copies and then clears them.
         */
        private ArrayList<Integer> statelist = new ArrayList<Integer>();
        private boolean enabled;
        private boolean selected;
        private boolean pressed;
        private boolean focused;

        private View view;

        private BackGroundCreater(View view) {
            this.view = view;
        }

        public BackGroundCreater enabled(boolean enabled) {
            statelist.add(enabled ? android.R.attr.state_enabled : -android.R.attr.state_enabled);
            return this;
        }

        public BackGroundCreater pressed(boolean pressed) {
            statelist.add(pressed ? android.R.attr.state_pressed : -android.R.attr.state_pressed);
            return this;
        }

        public BackGroundCreater selected(boolean selected) {
            statelist.add(selected ? android.R.attr.state_selected : -android.R.attr.state_selected);
            return this;
        }

        public BackGroundCreater focused(boolean focused) {
            statelist.add(focused ? android.R.attr.state_focused : -android.R.attr.state_focused);
            return this;
        }

        /**
         * Uses the same colour for fill and stroke with a stroke width of 0, which gives a plain
         * filled rounded rectangle. For example, pressed(true).color("#CCCCCC",
         * 8).color("#FFFFFF", 8) adds a grey entry for {state_pressed} and then a white entry with
         * an empty set that covers every other state.
         */
        public BackGroundCreater color(String backGroundColor, int radius) {

            Drawable commonDrawable = createDrawable(backGroundColor, backGroundColor, 0, radius);

            int[] state = new int[statelist.size()];

            for (int i = 0; i < state.length; i++) {

                state[i] = statelist.get(i);
            }
            statelist.clear();
            stateListDrawable.addState(state, commonDrawable);
            return this;
        }

        /**
         * Same as the single-colour version, but draws a border of strokeSize pixels in
         * strokeColor around the fill.
         */
        public BackGroundCreater color(String backGroundColor, String strokeColor, int strokeSize,
                                       int radius) {

            Drawable commonDrawable = createDrawable(backGroundColor, strokeColor, strokeSize,
                    radius);

            int[] state = new int[statelist.size()];

            for (int i = 0; i < state.length; i++) {

                state[i] = statelist.get(i);
            }
            statelist.clear();
            stateListDrawable.addState(state, commonDrawable);
            return this;
        }

        /**
         * The padding is read first and written back afterwards because setting a background can
         * change a view's padding. setBackground exists from API 16 onward, and older devices use
         * setBackgroundDrawable.
         */
        public void apply() {
            int bottom = view.getPaddingBottom();
            int top = view.getPaddingTop();
            int right = view.getPaddingRight();
            int left = view.getPaddingLeft();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(stateListDrawable);
            } else {
                view.setBackgroundDrawable(stateListDrawable);
            }
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * 修改字体的状态及颜色
     */
    public static class TextColorCreater {
        /**
         * Pending flags for the next color call, which clears them after copying.
         */
        private ArrayList<Integer> statelist = new ArrayList<Integer>();
        /**
         * Parallel to colors: the state set at index i selects the colour at index i.
         */
        private ArrayList<int[]> colorState = new ArrayList<int[]>();
        private ArrayList<Integer> colors = new ArrayList<Integer>();
        private boolean enabled;
        private boolean selected;
        private boolean pressed;
        private boolean focused;


        private TextView textView;


        private TextColorCreater(TextView textView) {
            this.textView = textView;
        }


        public TextColorCreater enabled(boolean enabled) {
            statelist.add(enabled ? android.R.attr.state_enabled : -android.R.attr.state_enabled);
            return this;
        }

        public TextColorCreater pressed(boolean pressed) {
            statelist.add(pressed ? android.R.attr.state_pressed : -android.R.attr.state_pressed);
            return this;

        }

        public TextColorCreater selected(boolean selected) {
            statelist.add(selected ? android.R.attr.state_selected : -android.R.attr.state_selected);
            return this;
        }

        public TextColorCreater focused(boolean focused) {
            statelist.add(focused ? android.R.attr.state_focused : -android.R.attr.state_focused);
            return this;
        }

        /**
         * The colour is parsed at call time, so a bad string fails here rather than in apply.
         */
        public TextColorCreater color(String color) {

            int[] state = new int[statelist.size()];
            for (int i = 0; i < state.length; i++) {
                state[i] = statelist.get(i);
            }
            statelist.clear();
            colorState.add(state);
            colors.add(Color.parseColor(color));
            return this;
        }


        /**
         * Copies the collected lists into the arrays that ColorStateList takes; entries keep their
         * call order, so the first matching state set decides the text colour.
         */
        public void apply() {
            int[][] status = new int[colorState.size()][];
            for (int i = 0; i < status.length; i++) {
                int[] state = colorState.get(i);
                status[i] = new int[state.length];
                for (int j = 0; j < state.length; j++) {
                    status[i][j] = state[j];
                }
            }
            int[] color = new int[colors.size()];
            // Bounding this loop by status.length is valid because color() always adds to
            // colorState and colors together, so both lists have the same size.
            for (int i = 0; i < status.length; i++) {
                color[i] = colors.get(i);
            }

            ColorStateList grey = new ColorStateList(status, color);

            textView.setTextColor(grey);
        }
    }


}
