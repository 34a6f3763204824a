/*
 * Gson model for the personal info response: a status code, a message, and a Data object with the
 * logo, nickname, counts and vip fields, each mapped to its JSON key through @SerializedName.
 */
package com.valnorix.higo.ui.mine;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

public class PersonInfoModel {

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;
    @SerializedName("message")
    public String message;

    public class Data {

        @SerializedName("logo")
        public ImageInfoModel logo;
        @SerializedName("nickname")
        public String nickname;
        /**
         * The counts are held as String rather than numbers, so they are shown as given and must
         * be parsed before any arithmetic.
         */
        @SerializedName("hearts_num")
        public String hearts_num;   //喜欢数

        @SerializedName("wish_list_num")
        public String wish_list_num; //收藏数

        @SerializedName("coupon_num")
        public String coupon_num;
        @SerializedName("show_num")
        public String show_num;
        /**
         * vip_level and vip_status are primitive ints, so they stay 0 when the key is absent from
         * the JSON.
         */
        @SerializedName("vip_level")
        public int vip_level;
        @SerializedName("vip_status")
        public int vip_status;
        @SerializedName("vip_icon")
        public String vip_icon;

    }
}
