package com.valnorix.higo.widget.swipe;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that a swipe to the left shows at the right end of a row.
 */
public class SwipeMenu {

    private final Context context;
    /**
     * Kept in the order added. The row lays the buttons out left to right in this order.
     */
    private final List<SwipeMenuItem> rightItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addRightMenuItem(SwipeMenuItem item) {
        rightItems.add(item);
    }

    /**
     * The live list, not a copy: changes made through it change the menu.
     */
    public List<SwipeMenuItem> getRightMenuItems() {
        return rightItems;
    }
}
