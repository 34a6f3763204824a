/*
 * Gson model of one timeline entry; each field reads the JSON key of the same name. TimeLineCommon
 * reads title, main_img, ctime, show_id, share_url, and the like state pro and count
 * hearts_number; pro and hearts_number are ints, so absent keys leave them 0. Text and list fields
 * stay null when absent.
 */
package com.valnorix.higo.ui.mine.timeline;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.TagInfoModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

import java.util.List;

public class TimeLineItemModel {
    @SerializedName("city_name")
    public String city_name;
    @SerializedName("country_name")
    public String country_name;
    @SerializedName("ctime")
    public String ctime;
    @SerializedName("goods_id")
    public String goods_id;
    @SerializedName("hearts_number")
    public int hearts_number;
    @SerializedName("lat")
    public String lat;
    @SerializedName("lon")
    public String lon;
    @SerializedName("main_img")
    public ImageInfoModel main_img;
    @SerializedName("main_img_id")
    public String main_img_id;
    @SerializedName("pro")
    public int pro;
    @SerializedName("resource_info")
    public List<ResourceInfoModel> resource_info;
    @SerializedName("share_url")
    public String share_url;
    @SerializedName("show_id")
    public String show_id;
    @SerializedName("show_type")
    public String show_type;
    @SerializedName("tags")
    public List<TagInfoModel> tags;
    @SerializedName("title")
    public String title;

    /**
     * Describes one attached media resource, with its size, dimensions and duration all kept as
     * strings exactly as the JSON supplies them. It is a non-static inner class, so each instance
     * belongs to an enclosing TimeLineItemModel.
     */
    public class ResourceInfoModel {
        @SerializedName("duration")
        public String duration;
        @SerializedName("file_size")
        public String file_size;
        @SerializedName("height")
        public String height;
        @SerializedName("main_image_id")
        public String main_image_id;
        @SerializedName("main_img")
        public ImageInfoModel main_img;
        @SerializedName("resource_id")
        public String resource_id;
        @SerializedName("source")
        public String source;
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public String width;

        public ResourceInfoModel() {
        }
    }

}
