/*
 * Gson model pairing an after-sales section title with its list of description lines.
 */
package com.valnorix.higo.background.model.goods;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AfterSalseInfo {
    @SerializedName("aftersales_description_name")
    public String aftersales_description_name;
    @SerializedName("aftersales_description")
    public List<String> aftersales_description;
}
