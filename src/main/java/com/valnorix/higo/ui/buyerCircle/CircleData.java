package com.valnorix.higo.ui.buyerCircle;

import java.util.ArrayList;
import java.util.List;

/**
 * What the buyer circle home shows above its sets: the banners of the header. Filled from the
 * circle home's answer (BuyerCircleModel) by the load callbacks.
 */
public class CircleData {

    public HeaderData headerData = new HeaderData();

    public static class HeaderData {
        /** the banners of ViewBuyerCircleHeader, in order */
        public List<CircleBannerModel> items = new ArrayList<>();
    }

    /**
     * Reads the answer's data: the banners into headerData and each dimension into a CircleSet,
     * added to sets (which is cleared first).
     */
    public static CircleData from(BuyerCircleModel.Data data, List<CircleSet> sets) {
        CircleData circle = new CircleData();
        // Cleared even when data is null, so a failed answer leaves no stale sets behind.
        sets.clear();
        if (data == null) {
            return circle;
        }
        if (data.banners != null) {
            circle.headerData.items.addAll(data.banners);
        }
        if (data.list != null) {
            // One set per dimension, in the order the server sends them. A set whose group.items
            // is null stays empty but is still added.
            for (BuyerCircleModel.BuyerCircleGroupModel group : data.list) {
                CircleSet set = new CircleSet();
                set.id = group.dimension_id;
                set.title = group.dimension_name;
                if (group.items != null) {
                    set.items.addAll(group.items);
                }
                sets.add(set);
            }
        }
        return circle;
    }
}
