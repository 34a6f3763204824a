/*
 * Gson-mapped pair of an ImageInfoModel and a URL string, read from the JSON keys "image" and
 * "url".
 */
package com.valnorix.higo.background.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

public class Abtest {

    @SerializedName("image")
    public ImageInfoModel image;
    @SerializedName("url")
    public String url;
}
