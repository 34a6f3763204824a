package com.valnorix.higo.ui.setting.address_model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A city of the area tree: its name, its area code and its districts.
 */
public class CityModel {
    @SerializedName("name")
    public String name;
    @SerializedName("code")
    public String code;
    /**
     * Districts of this city. The JSON key is area, singular.
     */
    @SerializedName("area")
    public List<AreaModel> area;
}
