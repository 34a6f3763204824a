package com.valnorix.higo.ui.setting.address_model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A province of the area tree: its name, its area code and its cities.
 */
public class ProvinceModel {
    @SerializedName("name")
    public String name;
    @SerializedName("code")
    public String code;
    /**
     * Cities of this province. The JSON key is city, singular.
     */
    @SerializedName("city")
    public List<CityModel> city;
}
