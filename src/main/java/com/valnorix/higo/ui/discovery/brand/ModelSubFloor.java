/*
 * Gson data holder for a sub-floor: a type number and the brand items listed under it.
 */
package com.valnorix.higo.ui.discovery.brand;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelSubFloor {
    // 楼层分类
    @SerializedName("sub_floor_type")
    public int sub_floor_type;
    // 楼层品牌列表
    @SerializedName("brand_list")
    public List<ModelBrandItem> brand_list;


}
