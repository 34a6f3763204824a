package com.valnorix.higo.ui.setting.address_model;

import com.google.gson.annotations.SerializedName;

/**
 * A district of the area tree: its name and its area code.
 */
public class AreaModel {
    @SerializedName("name")
    public String name;
    /**
     * Kept as text, so leading zeros in a code are not lost.
     */
    @SerializedName("code")
    public String code;
}
