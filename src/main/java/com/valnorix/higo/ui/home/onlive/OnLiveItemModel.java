/*
 * Gson model for one live session in the list response. ActivityOnLiveList also builds one locally
 * with only status set to -10, to mark where the tomorrow section starts, so not every instance
 * comes from the server.
 */
package com.valnorix.higo.ui.home.onlive;

import com.google.gson.annotations.SerializedName;

public class OnLiveItemModel {

    /**
     * live_id : 77
     * status : 1
     * toend : 65602099
     * pf_status : 3
     * live_begin_tm : 2015-09-01 18:27:00
     * jieshu_tm : 2015-09-01 18:27:00
     */
    @SerializedName(value = "live_id")
    public String live_id;

    @SerializedName(value = "live_title")
    public String live_title;

    @SerializedName(value = "live_image_id")
    public String live_image_id;

    @SerializedName(value = "image_url")
    public String image_url;

    @SerializedName(value = "location")
    public String location;

    @SerializedName(value = "group_tags")
    public String group_tags;

    /**
     * The list adapter reserves -10 for its marker row; any other value is drawn as a normal live
     * item.
     */
    @SerializedName(value = "status")
    public int status;

    /**
     * Base value for the list countdown; the adapter shows toend minus the ticks since the last
     * load, and a long keeps large values such as 65602099 exact.
     */
    @SerializedName(value = "toend")
    public long toend;

    @SerializedName(value = "pf_status")
    public int pf_status;

    @SerializedName(value = "live_begin_tm")
    public String live_begin_tm;

    @SerializedName(value = "jieshu_tm")
    public String jieshu_tm;

    @SerializedName(value = "live_addr")
    public String live_addr;

    @SerializedName(value = "kaishi_tm")
    public String kaishi_tm;

    @SerializedName(value = "live_desc")
    public String live_desc;
}
