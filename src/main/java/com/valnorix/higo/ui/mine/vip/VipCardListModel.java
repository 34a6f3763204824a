/*
 * Gson model for the card response: the rule title and its scheme, the user's current level, and
 * the card list. Each card has header texts and rights. Level 0 shows order_sum, other levels show
 * card number, end date and name, and every level carries upgrade progress and tips.
 */
package com.valnorix.higo.ui.mine.vip;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipCardListModel {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public class Data {
        @SerializedName("vip_rule")
        public String vip_rule;
        @SerializedName("rule_scheme")
        public String rule_scheme;
        /**
         * Picks the first card to show when the screen was opened without a level.
         */
        @SerializedName("my_level")
        public int my_level;
        @SerializedName("card_list")
        public List<CardList> card_list;
    }

    public class CardList {
        @SerializedName("rights_list")
        public List<RightList> rights_list;
        @SerializedName("rights_title")
        public String rights_title;
        @SerializedName("order_sum")
        public String order_sum;
        @SerializedName("vip_level")
        public int vip_level;
        @SerializedName("user_name")
        public String user_name;
        @SerializedName("end_date")
        public String end_date;
        @SerializedName("rights_sub_title")
        public String rights_sub_title;
        @SerializedName("card_number")
        public String card_number;
        /**
         * The screen scales this float by 1000 for the bar at levels above 0 and passes it
         * unscaled to the round view at level 0.
         */
        @SerializedName("upgrade_progress")
        public float upgrade_progress;
        @SerializedName("upgrade_tips")
        public String upgrade_tips;
    }

    /**
     * Each right becomes one grid tile and one entry in the rights dialog.
     */
    public class RightList {
        @SerializedName("rights_desc")
        public String rights_desc;
        @SerializedName("rights_name")
        public String rights_name;
        @SerializedName("icon")
        public String icon;
        @SerializedName("detail_hint")
        public String detail_hint;
        @SerializedName("url")
        public String url;
    }
}
