/*
 * Gson data holder for one floor: an image, a banner and the list of sub-floors under it.
 */
package com.valnorix.higo.ui.discovery.brand;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;

import java.util.List;

public class ModelFloor {
    @SerializedName("image")
    public String image;
    @SerializedName("banner")
    public BannerModel banner;
    @SerializedName("sub_floors")
    public List<ModelSubFloor> sub_floors;
}
