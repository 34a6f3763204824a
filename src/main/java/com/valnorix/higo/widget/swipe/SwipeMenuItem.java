/*
 * Holds one swipe button's settings for SwipeMenuListView, which reads them each time it builds a
 * row's buttons.
 */
package com.valnorix.higo.widget.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its title (text, colour, size in sp), width and background.
 */
public class SwipeMenuItem {

    private final Context context;
    private String title;
    /**
     * Until set this is 0, which as an ARGB colour is fully transparent, so the title would not
     * show.
     */
    private int titleColor;
    /**
     * Read as sp when the button's text size is set; 14 unless changed.
     */
    private int titleSize = 14;
    /**
     * Pixels; used as the button's layout width and summed into how far the row slides, so an item
     * left at 0 takes no room.
     */
    private int width;
    private Drawable background;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }
}
