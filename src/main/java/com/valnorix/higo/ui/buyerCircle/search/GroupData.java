/*
 * Gson mapping for a named group of BrandModel entries, with a recommendation flag that is false
 * unless code sets it.
 */
package com.valnorix.higo.ui.buyerCircle.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupData {
    public GroupData() {
        isRecomment = false;
    }


    @SerializedName("group_name")
    public String group_name;
    @SerializedName("list")
    public List<BrandModel> list;

    public boolean isRecomment;
}
