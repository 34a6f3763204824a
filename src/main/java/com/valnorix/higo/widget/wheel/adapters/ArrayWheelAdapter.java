/*
 * Holds an array and gives its length and each element's toString as the wheel's item text; a null
 * array counts as no items.
 */
package com.valnorix.higo.widget.wheel.adapters;

import android.content.Context;

/**
 * The items of a wheel from an array, shown by their text.
 */
public class ArrayWheelAdapter<T> {

    private final Context context;
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        // Out-of-range positions and null elements give empty text instead of failing.
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return "";
        }
        return items[index].toString();
    }

    public Context getContext() {
        return context;
    }
}
