/*
 * Reads FragmentBrand's brandList on every call, so after BrandLoadCallback stores a new list and
 * calls notifyDataSetChanged the grid shows it.
 */
package com.valnorix.higo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.higo.R;

/**
 * The brands of FragmentBrand's grid, one name cell each, in the order the server sends them.
 */
class BrandAdapter extends BaseAdapter {
    private final FragmentBrand fragment;

    BrandAdapter(FragmentBrand fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Zero before a list is loaded or when it has no data, so getItem is never reached on a
        // null list.
        return fragment.brandList == null || fragment.brandList.data == null ? 0 : fragment.brandList.data.size();
    }

    @Override
    public BrandListModel.BrandModel getItem(int position) {
        return fragment.brandList.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not tied to a brand across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; a new one is inflated with the parent for its layout
        // params but not attached.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_brand_text_view, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.brandView)).setText(getItem(position).name);
        return convertView;
    }
}
