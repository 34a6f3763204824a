package com.valnorix.higo.ui.setting.address_model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The area tree of the address picker, read from the area file: its provinces.
 */
public class AddressModel {
    /**
     * Top of the tree. Gson leaves it null if the file has no province key.
     */
    @SerializedName("province")
    public List<ProvinceModel> province;
}
