package com.valnorix.higo.ui.discovery.brand;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A module of a brand floor: type 1 is a three-column grid of items, type 2 one large item with
 * up to nine small ones.
 */
public class FloorData {
    /**
     * A missing type reads as 0, which is neither layout.
     */
    @SerializedName("type")
    public int type;
    @SerializedName("items")
    public List<FloorItemData> items;
}
