/*
 * Holds one filter group's options and the subset the user has checked, and turns that selection
 * into a request key and value. mFilters is the shared selection state, and addFilter,
 * removeFilter, onItemClick, resetFilter and setFilterValue each keep an item's checked flag in
 * step with its membership in that list. Price groups also carry typed lower and upper bounds,
 * which win over checked items when building the key and value. Category groups hang their items
 * under a synthetic root node, whose traverse sets each node's parent and depth.
 */
package com.valnorix.higo.ui.filter.entity;

import android.text.TextUtils;

import com.valnorix.higo.ui.filter.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class FilterCategory {

    public static final int TYPE_COMMON = 0;
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_PRICE = 2;
    public static final int TYPE_BRAND = 3;

    public boolean selected;
    public boolean isMultiSelect = true;
    public boolean canDeselect = true;
    public String filterName;
    public String diaplayName;
    public int type, key;
    public List<FilterItem> mItems;
    public FilterItem rootNode;
    public List<FilterItem> mFilters = new ArrayList<>();

    public String lowerPrice;
    public String upperPrice;

    public FilterCategory(int key, List<FilterItem> items, String diaplayName, String filterName, int type,
                          boolean isMultiSelect) {
        this.type = type;
        this.mItems = items;
        this.diaplayName = diaplayName;
        this.filterName = filterName;
        this.key = key;
        this.isMultiSelect = isMultiSelect;
        // Only category groups get a tree. The root sits at depth 0, so traverse gives top-level
        // items depth 1, their children depth 2, and so on, which FilterItemAdapter uses for text
        // color.
        if (type == TYPE_CATEGORY) {
            rootNode = new FilterItem();
            rootNode.name = "全部品类";
            rootNode.depth = 0;
            rootNode.children = mItems;
            rootNode.traverse();
        }
    }

    /**
     * Null is ignored, so setFilterValue can pass unmatched lookups straight in. Membership is not
     * checked, so adding an item already in mFilters lists it twice.
     */
    protected void addFilter(FilterItem filterItem) {
        if (filterItem != null) {
            filterItem.checked = true;
            mFilters.add(filterItem);
        }
    }

    protected void removeFilter(FilterItem filterItem) {
        if (filterItem != null) {
            filterItem.checked = false;
            mFilters.remove(filterItem);
        }
    }

    /**
     * 重置筛选
     */
    public boolean resetFilter() {
        // A price group with typed bounds reports a change even when nothing is checked, so the
        // caller learns whether anything was actually cleared.
        boolean changed = type == TYPE_PRICE && hasInputPriceFilter();
        lowerPrice = "";
        upperPrice = "";

        if (mFilters.size() > 0) {
            for (FilterItem filterItem : mFilters) {
                filterItem.checked = false;
            }
            mFilters.clear();
            changed = true;
        }
        return changed;
    }

    public boolean onItemClick(FilterItem item) {
        boolean checkChanged = false;
        boolean targetOriginChecked = item.checked;
        boolean targetChecked;
        // When deselection is disallowed, clicking a checked item keeps it checked, nothing
        // changes and false is returned.
        if (canDeselect) {
            targetChecked = !item.checked;
        } else {
            targetChecked = true;
        }

        // Single-select: checking a new item first unchecks everything already selected. For
        // example, with A checked, clicking B clears A, then B is added below, leaving mFilters as
        // [B].
        if (!isMultiSelect && !mFilters.isEmpty() && targetChecked && !targetOriginChecked) {
            for (FilterItem filterItem : mFilters) {
                filterItem.checked = false;
                checkChanged = true;
            }
            mFilters.clear();
        }

        if (targetChecked != targetOriginChecked) {
            item.checked = targetChecked;
            checkChanged = true;

            if (targetChecked) {
                addFilter(item);
            } else {
                removeFilter(item);
            }
        }

        // Choosing a price preset clears typed bounds, but only while some preset remains checked.
        // An unchecking click that empties mFilters keeps any typed range.
        if (checkChanged && type == TYPE_PRICE && !mFilters.isEmpty()) {
            lowerPrice = "";
            upperPrice = "";
        }

        return checkChanged;
    }

    public String getFilterKey() {
        // Typed price bounds replace the configured parameter name with the fixed key "price".
        if (type == TYPE_PRICE && hasInputPriceFilter()) {
            return "price";
        }
        return filterName;
    }

    public String getFilterValue() {
        if (type == TYPE_PRICE && hasInputPriceFilter()) {
            // Either bound may be empty, for example lower "100" with empty upper yields "100-".
            return lowerPrice + "-" + upperPrice;
        } else {
            StringBuilder builder = new StringBuilder();
            // Checked items with empty values are skipped and the rest are joined by commas, so
            // values a and b give "a,b" once the trailing comma below is removed.
            for (FilterItem item : mFilters) {
                if (!TextUtils.isEmpty(item.value)) {
                    builder.append(item.value).append(",");
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder.toString();
        }
    }

    /**
     * Parses a comma-separated value back into checked items, the reverse of getFilterValue.
     * Values with no matching item are dropped, and single-select groups use only the first value.
     */
    public void setFilterValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            String[] values = value.split(",");
            if (isMultiSelect) {
                for (String v : values) {
                    addFilter(getItemByValue(v));
                }
            } else {
                addFilter(getItemByValue(values[0]));
            }
        }
    }

    public boolean hasFilter() {
        if (type == TYPE_PRICE) {
            return !mFilters.isEmpty() || hasInputPriceFilter();
        } else if (type == TYPE_CATEGORY) {
            // Only the first checked item is compared with the root, using FilterItem.equals on
            // name and value, so a checked root in that slot counts as no filter.
            return !mFilters.isEmpty() && !rootNode.equals(mFilters.get(0));
        } else {
            return !mFilters.isEmpty();
        }
    }

    public void updateInputPrice(String lowerPrice, String upperPrice) {
        this.lowerPrice = lowerPrice;
        this.upperPrice = upperPrice;
    }

    /**
     * Finds an item by value according to the group's shape: a tree search for categories, a scan
     * of each brand group's subItems, or a flat scan of mItems for the rest. Returns null when
     * nothing matches.
     */
    public FilterItem getItemByValue(final String value) {
        FilterItem item = null;
        if (type == TYPE_CATEGORY) {
            final FilterItem[] result = {null};
            // A fresh root is walked, so rootNode is not needed here. The callback stores a match
            // in a one-element array because the anonymous class cannot assign a local variable.
            FilterItem rootItem = new FilterItem();
            rootItem.children = mItems;
            rootItem.traverse(new FilterItem.TraverseCallback() {
                @Override
                public boolean onItem(FilterItem item) {
                    if (value.equals(item.value)) {
                        result[0] = item;
                        return true;
                    }
                    return false;
                }
            });
            item = result[0];
        } else if (type == TYPE_BRAND) {
            // The label lets a match in the inner loop leave both loops at once.
            breakItem:
            for (FilterItem group : mItems) {
                if (group.subItems != null && group.subItems.size() > 0) {
                    for (FilterItem subItem : group.subItems) {
                        if (value.equals(subItem.value)) {
                            item = subItem;
                            break breakItem;
                        }
                    }
                }
            }
        } else {
            for (FilterItem candidate : mItems) {
                if (value.equals(candidate.value)) {
                    item = candidate;
                    break;
                }
            }
        }
        return item;
    }

    private boolean hasInputPriceFilter() {
        // Either bound alone counts as a typed price filter.
        return !TextUtils.isEmpty(lowerPrice) || !TextUtils.isEmpty(upperPrice);
    }
}
