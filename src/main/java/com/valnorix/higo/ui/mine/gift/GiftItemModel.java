package com.valnorix.higo.ui.mine.gift;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

/**
 * One gift (welfare) of the user's gift list.
 */
public class GiftItemModel {

    @SerializedName("welfare_id")
    public String welfare_id;

    @SerializedName("welfare_title")
    public String welfare_title;

    @SerializedName("welfare_desc")
    public String welfare_desc;

    /**
     * Seconds since the epoch; 0 when the gift doesn't expire.
     */
    @SerializedName("welfare_expire_time")
    public long welfare_expire_time;

    /**
     * A row shows only the first image's middle size; a null or empty list gives a transparent
     * picture.
     */
    @SerializedName("image_list")
    public List<ImageInfoModel> image_list;
}
