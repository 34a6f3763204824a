/*
 * Adapts a list of FilterItem groups to an ExpandableListView. Each group row is a plain TextView
 * built in code and showing groupName. Each child row is inflated from filter_item_common_item and
 * shows the brand name, with its check mark and colour taken from checked. Counts come from the
 * groups list and each group's subItems, and ids are plain positions. The adapter keeps the list
 * it was given and reads it on every call.
 */
package com.valnorix.higo.ui.filter.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.filter.model.FilterItem;

import java.util.List;

/**
 * Brand filter list: the letter groups (groupName) with their brands (subItems) under them; a
 * checked brand is marked and shown in red.
 */
public class FilterBrandAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<FilterItem> groups;

    public FilterBrandAdapter(Context context, List<FilterItem> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list shows empty. The other methods do not
        // check groups for null, because the list asks them only for positions below this count.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with null subItems has no children. getChild relies on this, because it is asked
        // only for positions below this count.
        List<FilterItem> items = groups.get(groupPosition).subItems;
        return items == null ? 0 : items.size();
    }

    @Override
    public FilterItem getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public FilterItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).subItems.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so the same id appears in several groups;
        // hasStableIds returns false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView. The padding is 10dp across and half
        // that down, so at density 2 it is 20 px at the sides and 10 px at top and bottom.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setBackgroundColor(context.getResources().getColor(R.color.background_color));
        view.setTextColor(context.getResources().getColor(R.color.common_999999));
        view.setText(getGroup(groupPosition).groupName);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled child row is reused as it is. It must come from the same layout, because both
        // ids below are looked up in it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.filter_item_common_item, parent, false);
        FilterItem item = getChild(groupPosition, childPosition);
        // INVISIBLE, unlike GONE, keeps the mark's space, so names stay aligned whether or not
        // they are checked.
        view.findViewById(R.id.filter_item_check_status).setVisibility(item.checked ? View.VISIBLE : View.INVISIBLE);
        TextView name = (TextView) view.findViewById(R.id.tv_filter_item_name);
        name.setText(item.name);
        name.setTextColor(context.getResources().getColor(item.checked ? R.color.common_red : R.color.common_666666));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the ExpandableListView pass child clicks to its click listener.
        return true;
    }
}
