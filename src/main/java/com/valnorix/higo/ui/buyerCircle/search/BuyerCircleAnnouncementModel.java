/*
 * Gson mapping for a paged announcements response. It has a numeric code, then a data block
 * holding size, p and total. The data block also carries a list of announcements. Each
 * announcement carries its shop, group name, tags, header image, member count, status and time
 * fields. Every one of those fields is a String, including the counts and times, so callers must
 * parse them before doing arithmetic or comparisons.
 */
package com.valnorix.higo.ui.buyerCircle.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BuyerCircleAnnouncementModel {

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;

    /**
     * These paging numbers are plain ints, so any of them missing from the JSON reads as 0.
     */
    public class Data {
        @SerializedName("size")
        public int size;
        @SerializedName("p")
        public int p;
        @SerializedName("total")
        public int total;
        @SerializedName("list")
        public List<AnnouncementModel> list;
    }
    /**
     * Each field maps to the snake_case JSON key in its annotation; if a field is renamed, the
     * annotation must stay the same or that field stays null.
     */
    public class AnnouncementModel {

        @SerializedName("id")
        public String id;
        @SerializedName("shop_id")
        public String shop_id;
        @SerializedName("content")
        public String content;
        @SerializedName("group_tags")
        public String group_tags;
        @SerializedName("group_name")
        public String group_name;
        @SerializedName("start_time")
        public String start_time;
        @SerializedName("end_time")
        public String end_time;
        @SerializedName("ctime")
        public String ctime;
        @SerializedName("group_id")
        public String group_id;
        @SerializedName("members_count")
        public String members_count;
        @SerializedName("notice_status")
        public String notice_status;
        @SerializedName("group_header")
        public String group_header;
    }
}
