/*
 * Gson shape of the live detail response: a code plus a data payload. The payload holds share
 * info, the list of goods entries, the chat group info and live_tail, which describes the live
 * session itself. Data and LiveTail are inner classes, so their fields are read only through an
 * OnLiveInfoModel instance. LiveTail uses the same JSON keys as OnLiveItemModel, so a session is
 * described by the same fields in both the list and detail responses.
 */
package com.valnorix.higo.ui.home.onlive;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.GoodGroupModel;
import com.valnorix.higo.background.model.ShareInfoModel;

import java.util.List;

public class OnLiveInfoModel {

    @SerializedName(value = "code")
    public int code;

    @SerializedName(value = "data")
    public Data data;

    /**
     * Payload under the "data" key; each field stays null when its key is absent from the JSON.
     */
    public class Data {

        @SerializedName(value = "share_info")
        public ShareInfoModel share_info;

        /**
         * Each entry is bound to one ViewOnLiveGoodItem.
         */
        @SerializedName(value = "list")
        public List<OnLiveInfoGoodItemModel> list;

        /**
         * Group info of the kind ViewGoodDescForOnLive.setData takes for its name, avatar and red
         * dot.
         */
        @SerializedName(value = "group_info")
        public GoodGroupModel group_info;

        @SerializedName(value = "live_tail")
        public LiveTail live_tail;

    }


    /**
     * Session details under "live_tail"; the keys match OnLiveItemModel, with toend as a long and
     * status and pf_status as ints.
     */
    public class LiveTail {
        /**
         * kaishi_tm : 09月14日 10点
         * toend : 35015399
         * pf_status : 3
         * live_begin_tm : 2015-09-14 10:00:00
         * jieshu_tm : 2015-09-14 11:00:00
         * status : 3
         */

        @SerializedName(value = "live_desc")
        public String live_desc;

        @SerializedName(value = "image_url")
        public String image_url;

        @SerializedName(value = "kaishi_tm")
        public String kaishi_tm;

        /**
         * Same key as OnLiveItemModel.toend, which the list screen counts down by subtracting
         * timer ticks.
         */
        @SerializedName(value = "toend")
        public long toend;

        @SerializedName(value = "pf_status")
        public int pf_status;

        @SerializedName(value = "live_begin_tm")
        public String live_begin_tm;

        @SerializedName(value = "jieshu_tm")
        public String jieshu_tm;

        @SerializedName(value = "status")
        public int status;

        @SerializedName(value = "group_tags")
        public String group_tags;

        @SerializedName(value = "live_id")
        public String live_id;

        @SerializedName(value = "live_addr")
        public String live_addr;

        @SerializedName(value = "location")
        public String location;

        @SerializedName(value = "live_title")
        public String live_title;
    }
}
