/*
 * Gson reads the merge result response into these fields, where data holds a result string, a
 * title, a message and an account_info object. AccountInfo is declared beside Data rather than
 * inside it, yet Data still references it, and Gson builds it from the field's declared type.
 */
package com.valnorix.higo.ui.account;

import com.google.gson.annotations.SerializedName;

public class AccountMergeResultModel {

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;
    @SerializedName("message")
    public String message;

    public class Data {
        @SerializedName("result")
        public String result;
        @SerializedName("title")
        public String title;
        @SerializedName("account_info")
        public AccountInfo account_info;
        @SerializedName("message")
        public String message;
    }

    public class AccountInfo {
        @SerializedName("account_mobile")
        public String account_mobile;
        @SerializedName("nick_name")
        public String nick_name;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("account_id")
        public String account_id;
        @SerializedName("account_status")
        public String account_status;
        @SerializedName("shop_id")
        public String shop_id;
        @SerializedName("vip_icon")
        public String vip_icon;
        /**
         * The field name differs from its JSON key, and Gson matches on push_status. Renaming the
         * field leaves deserialization unchanged, but changing the annotation does not.
         */
        @SerializedName("push_status")
        public String push_state;
        @SerializedName("vip_level")
        public int vip_level;
        @SerializedName("vip_img")
        public int vip_img;
        @SerializedName("vip_flag")
        public int vip_flag;
        @SerializedName("vip_status")
        public int vip_status;
    }
}
