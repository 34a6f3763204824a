/*
 * Presents a category as a drill-down path: the list shows the selected node's ancestors from the
 * root down, the node itself, then its direct children. Picking any row runs selectNode on that
 * node, so tapping an ancestor climbs back up and tapping a child goes deeper. Deselection is
 * turned off on the category, and the constructor always selects a node.
 */
package com.valnorix.higo.ui.filter.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valnorix.higo.ui.filter.entity.FilterCategory;
import com.valnorix.higo.ui.filter.model.FilterItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryFilterView  extends CommonFilterView {
    FilterItem mSelectedNode;
    List<FilterItem> mNodes = new ArrayList<>();

    public CategoryFilterView(
            ViewGroup container,
            FilterCategory category,
            FilterCallback callback
    ) {
        super(container, category, callback);

        category.canDeselect = false;//分类不允许取消选择

        if (category.hasFilter()) {
            selectNode(category.mFilters.get(0));//默认选中第一个筛选项
        } else {
            selectNode(category.rootNode);//默认选中根节点
        }
    }

    @Override
    public void display() {
        super.display();
        if (mSelectedNode == null) {
            selectNode(mCategory.rootNode);//默认选中根节点
        }

    }

    @Override
    public void resetFilter() {
        super.resetFilter();
        selectNode(mCategory.rootNode);
        onFilterChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index mNodes, the same list handed to the adapter by setItems.
        selectNode(mNodes.get(position));
    }

    public void selectNode(FilterItem item) {
        mNodes.clear();
        List<FilterItem> temp = new ArrayList<>();

        temp.add(item);
        FilterItem parent = item.parent;
        while (parent != null) {
            temp.add(parent);
            parent = parent.parent;
        }
        // Example: selecting C whose parent is B under root A collects C, B, A, reversed to A, B,
        // C, and then C's children follow.
        Collections.reverse(temp);
        mNodes.addAll(temp);

        if (!item.isLeaf()) {
            mNodes.addAll(item.children);
        }
        mSelectedNode = item;
        // The category's return value is ignored; the list and callback are refreshed on every
        // selection, even a repeated one.
        mCategory.onItemClick(item);
        setItems(mNodes);
        onFilterChanged();
    }
}
