/*
 * Gson mapping for a paged user list response: a code, a Data block with string paging values, and
 * ListItems that give each account's name, avatar, VIP fields and approve date.
 */
package com.valnorix.higo.ui.home.goodinfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetApproveUserListModel {
    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("total")
        public String total;

        @SerializedName("p")
        public String p;

        @SerializedName("size")
        public String size;

        @SerializedName("list")
        public List<ListItem> list;
    }

    public class ListItem {
        @SerializedName("account_id")
        public String account_id;

        @SerializedName("nick_name")
        public String nick_name;

        @SerializedName("avatar")
        public String avatar;

        @SerializedName("vip_level")
        public String vip_level;

        @SerializedName("vip_status")
        public String vip_status;

        /**
         * approve_date stays the raw response string, with no date parsing done here.
         */
        @SerializedName("approve_date")
        public String approve_date;

        @SerializedName("vip_level_desc")
        public String vip_level_desc;
    }
}
