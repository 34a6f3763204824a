/*
 * Adapts fragment.groups to an expandable list, reading the fragment's list live on every call
 * rather than keeping a copy: each CircleSet is a group row showing its id and title, and its
 * channels are paired into child rows of two cards. The child count, getChild and getChildView all
 * use the same pairing, where row n starts at item n * 2, so a change to one has to be made in all
 * three. A recycled view is reused only when it is of the expected class; otherwise a new one is
 * built with fragment.activity.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.valnorix.higo.ui.buyerCircle.ChannelModel;
import com.valnorix.higo.ui.buyerCircle.CircleSet;
import com.valnorix.higo.ui.buyerCircle.ViewBuyerCircleSetsItem;

import java.util.List;

/**
 * The sets of the buyer circle list: each set is a group under its title, its groups (channels)
 * the children, two to a row.
 */
class GroupAdapter extends BaseExpandableListAdapter {
    private final FragmentBuyerCircleNew fragment;

    GroupAdapter(FragmentBuyerCircleNew fragment) {
        this.fragment = fragment;
    }

    private List<ChannelModel> items(int groupPosition) {
        return fragment.groups.get(groupPosition).items;
    }

    @Override
    public int getGroupCount() {
        return fragment.groups.size();
    }

    /**
     * The integer division rounds up, so 5 items give (5 + 1) / 2 = 3 rows, 4 give 2 and 0 give 0,
     * which leaves an empty set as a title with no rows.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // two cards a row; an odd last card gets a row of its own
        return (items(groupPosition).size() + 1) / 2;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return fragment.groups.get(groupPosition);
    }

    /**
     * Only the left card of the row is returned; the right card is reached only through
     * getChildView.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items(groupPosition).get(childPosition * 2);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are unique only within one group, and hasStableIds returns false, so the list does
     * not rely on them staying the same after a change.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewCircleGroupTitle view = convertView instanceof ViewCircleGroupTitle
                ? (ViewCircleGroupTitle) convertView : new ViewCircleGroupTitle(fragment.activity, null);
        CircleSet set = fragment.groups.get(groupPosition);
        view.setData(set.id, set.title);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewBuyerCircleSetsItem view = convertView instanceof ViewBuyerCircleSetsItem
                ? (ViewBuyerCircleSetsItem) convertView : new ViewBuyerCircleSetsItem(fragment.activity);
        List<ChannelModel> items = items(groupPosition);
        // For row 2 of a five-item set, left is 4 and left + 1 = 5 is not below 5, so the right
        // slot gets null and the card stands alone.
        int left = childPosition * 2;
        view.bindItems(items.get(left), left + 1 < items.size() ? items.get(left + 1) : null);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
