/*
 * Holds a row's root view and finds child views inside it.
 */
package com.valnorix.higo.im.adapter.base;

import android.view.View;

public abstract class ViewHolder {
    public View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    /**
     * The cast is unchecked, so a wrong view type fails with ClassCastException where the result
     * is assigned; an id that is not found gives null.
     */
    protected <V extends View> V findView(int viewId) {
        return (V) convertView.findViewById(viewId);
    }
}
