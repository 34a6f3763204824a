/*
 * Gson-mapped buyer entry. Each field binds to the JSON key named in its @SerializedName. Times,
 * ids, status and page URL stay strings, while the logo is a nested ImageInfoModel.
 */
package com.valnorix.higo.ui.home.goodinfo;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

public class ProPeoplesItemModel {

    @SerializedName("buyer_ctime")
    public String buyer_ctime;
    @SerializedName("home_page_url")
    public String home_page_url;
    @SerializedName("buyer_id")
    public String buyer_id;
    @SerializedName("address_id")
    public String address_id;
    @SerializedName("buyer_logo")
    public ImageInfoModel buyer_logo;
    @SerializedName("buyer_mtime")
    public String buyer_mtime;
    @SerializedName("buyer_status")
    public String buyer_status;
}
