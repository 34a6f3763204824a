/*
 * Callback for a click on a group, given collection and group ids.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

public interface OnGroupViewClickListener {
    void onGroupClick(int collectionId, int group_id);
}
