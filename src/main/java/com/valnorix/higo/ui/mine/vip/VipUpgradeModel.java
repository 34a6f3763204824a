/*
 * Holds the VIP upgrade response as Gson maps it: a code plus data carrying the card details and
 * the upgrade prompt that VipDialog shows. Keys missing from the JSON leave strings and objects
 * null and ints 0, which is why VipDialog checks each part for null.
 */
package com.valnorix.higo.ui.mine.vip;

import com.google.gson.annotations.SerializedName;

public class VipUpgradeModel {
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;

    public class Data{
        @SerializedName("vip_info")
        public VipInfo vip_info;
        @SerializedName("prompt_detail")
        public PromptDetail prompt_detail;
    }
    public class VipInfo{
        @SerializedName("card_number")
        public String card_number;
        @SerializedName("vip_icon")
        public String vip_icon;
        @SerializedName("card_name")
        public String card_name;
        @SerializedName("user_name")
        public String user_name;
        @SerializedName("end_date")
        public String end_date;
        @SerializedName("vip_status")
        public int vip_status;
        /**
         * VipDialog passes this level to VipCardUtils to pick the dialog background.
         */
        @SerializedName("vip_level")
        public int vip_level;
    }
    public class PromptDetail{
        @SerializedName("upgrade_title")
        public String upgrade_title;
        @SerializedName("rights_detail")
        public String rights_detail;
        @SerializedName("vip_rights")
        public String vip_rights;
        @SerializedName("user_title")
        public String user_title;
        /**
         * Opened through SchemeUtils when the dialog's prompt area is tapped.
         */
        @SerializedName("url")
        public String url;
    }
}
