/*
 * Adds two per-position calls to a list adapter: a header id, and a header view built with an
 * optional recycled view and a parent.
 */
package com.valnorix.higo.widget.stickylistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    long getHeaderId(int position);
    
    View getHeaderView(int position, View convertView, ViewGroup parent);

}
