package com.valnorix.higo.ui.brand;

import com.google.gson.annotations.SerializedName;
/**
 * Reply of brand/favorite: data is the follow state after the change (1 followed, 0 not).
 */
public class FavoriteShopModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    /**
     * A primitive, so a missing data key reads as 0, the not-followed state.
     */
    @SerializedName("data")
    public int data;
}
