/*
 * Gson data holder for one brand in a sub-floor's brand_list: type, logo URL, name, id, category
 * ids and a banner, each read from the JSON key named in its @SerializedName.
 */
package com.valnorix.higo.ui.discovery.brand;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;

public class ModelBrandItem {

    @SerializedName("brand_type")
    public int brand_type;
    // 品牌logo url
    @SerializedName("brand_logo")
    public String brand_logo;
    // 品牌名称
    @SerializedName("brand_name")
    public String brand_name;
    // 品牌id
    @SerializedName("brand_id")
    public String brand_id;
    @SerializedName("category_ids")
    public String category_ids;
    // 品牌banner 信息
    @SerializedName("banner")
    public BannerModel banner;
}
