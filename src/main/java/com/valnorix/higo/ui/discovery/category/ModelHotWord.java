/*
 * Gson-mapped hot-word entry; ViewHotWord opens the category for category_type 1 and follows the
 * banner for 2.
 */
package com.valnorix.higo.ui.discovery.category;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.BannerModel;

public class ModelHotWord {
    @SerializedName("banner")
    public BannerModel banner;
    @SerializedName("category_id")
    public String category_id;
    @SerializedName("category_name")
    public String category_name;
    @SerializedName("category_type")
    public int category_type;
}
