/*
 * Gson-mapped banner record that extends HigoBaseBean and implements Serializable, so the same
 * object can sit in a HigoBaseBean-typed list and go through Java serialization. It holds
 * scheduling strings, a picture, a video and a share block, plus several URL and type strings.
 * Absent JSON keys leave the matching fields null.
 */
package com.valnorix.higo.background.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.background.model.goods.VideoInfoModel;
import com.valnorix.higo.widget.fastlist.HigoBaseBean;

import java.io.Serializable;

/**
 * banner
 */
public class BannerModel extends HigoBaseBean implements Serializable{


    /**
     * Start and end are kept as raw strings; Gson does no date parsing here, so callers must
     * convert them before comparing times.
     */
    @SerializedName("banner_start")
    public String banner_start;

    @SerializedName("position")
    public String position;

    @SerializedName("group_id")
    public String group_id;

    @SerializedName("banner_end")
    public String banner_end;

    @SerializedName("url_title")
    public String url_title;

    /**
     * Picture and video are separate optional fields, and either or both can be null if the
     * response omits them.
     */
    @SerializedName("banner_pic")
    public ImageInfoModel banner_pic;

    @SerializedName("banner_video")
    public VideoInfoModel banner_video;

    @SerializedName("share")
    public ShareInfoModel share;

    @SerializedName("event_type")
    public String event_type;

    @SerializedName("banner_id")
    public String banner_id;

    @SerializedName("banner_status")
    public String banner_status;

    @SerializedName("scheme_url")
    public String scheme_url;

    @SerializedName("wap_url")
    public String wap_url;

    @SerializedName("mvalue")
    public String mvalue;

    @SerializedName("mtype")
    public String mtype;

}
