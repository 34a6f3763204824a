/*
 * One rich entry shared by SingleRichModel and MultiRichModel: title, detail and url strings with
 * an ImageModel.
 */
package com.valnorix.higo.im.model.v1;

import com.google.gson.annotations.SerializedName;

public class RichMessageModel {
    @SerializedName("title")
    public String title;
    @SerializedName("detail")
    public String detail;
    @SerializedName("url")
    public String url;
    @SerializedName("image")
    public ImageModel image;
}
