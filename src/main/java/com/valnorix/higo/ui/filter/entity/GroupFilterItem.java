/*
 * Creates a named group item with an empty subItems list. The subclass field hides
 * FilterItem.subItems, so both are set to one list.
 */
package com.valnorix.higo.ui.filter.entity;

import com.valnorix.higo.ui.filter.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class GroupFilterItem extends FilterItem {
    public List<FilterItem> subItems;

    public GroupFilterItem(String group_name) {
        this.name = group_name;
        subItems = new ArrayList<>();
        super.subItems = subItems;
    }
}
