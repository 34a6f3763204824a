/*
 * Represents one selectable filter option read from JSON by Gson, and children let options form a
 * tree. traverse() passes parent and depth down the subtree below the node it is called on.
 * traverse(callback) walks the same subtree depth-first and offers each descendant to a callback.
 * Equality uses name and value only, so separately built instances with matching content are
 * equal.
 */
package com.valnorix.higo.ui.filter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FilterItem implements Serializable {

    @SerializedName("value")
    public String value;

    @SerializedName("name")
    public String name;

    @SerializedName("group_name")
    public String groupName;

    @SerializedName("itemList")
    public List<FilterItem> children;

    @SerializedName("items")
    public List<FilterItem> subItems;

    public boolean checked;
    public boolean checkeds;
    public boolean checkedss;
    public boolean priceCheck;
    public boolean isGone;
    public String i1;
    public String i2;
    public int depth;
    public FilterItem parent;

    public interface TraverseCallback {
        /**
         * 遍历callback
         *
         * @param item 子元素
         * @return 遍历是否结束
         */
        public boolean onItem(FilterItem item);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FilterItem filterItem = (FilterItem) o;

        if (name != null ? !name.equals(filterItem.name) : filterItem.name != null) {
            return false;
        }
        return value != null ? value.equals(filterItem.value) : filterItem.value == null;

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    public boolean isLeaf() {
        return children == null || children.isEmpty();
    }

    /**
     * 树节点深度优先遍历
     */
    public void traverse() {
        if (isLeaf()) {
            return;
        }

        // Each child's depth is its parent's plus one, and the receiver's own depth is left as is,
        // so callers set it before calling.
        for (FilterItem child : children) {
            child.parent = this;
            child.depth = depth + 1;
            child.traverse();
        }
    }

    /**
     * 树节点深度优先遍历处理children的子节点
     */
    public void traverse(TraverseCallback callback) {
        if (isLeaf()) {
            return;
        }

        for (FilterItem child : children) {
            // Each child is offered before its own children. A true result returns from this call
            // only, and the caller's loop then continues with its next sibling.
            if (callback != null && callback.onItem(child)) {
                return;
            }
            child.traverse(callback);
        }
    }
}
