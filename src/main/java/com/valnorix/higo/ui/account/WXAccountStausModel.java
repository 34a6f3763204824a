/*
 * Gson-mapped response holding a numeric code, a message and a data object with account fields
 * such as mobile, account_id and several flags. Both classes implement Serializable, so the object
 * can be written with Java serialization, for example into an Android Bundle.
 */
package com.valnorix.higo.ui.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WXAccountStausModel implements Serializable {

    @SerializedName("data")
    public NeedBindModel data;
    @SerializedName("message")
    public String message;
    @SerializedName("code")
    public int code;

    public class NeedBindModel implements Serializable {

        @SerializedName("can_modify")
        public boolean can_modify;
        @SerializedName("force_binding_flag")
        public String force_binding_flag;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("is_weixin_flag")
        public boolean is_weixin_flag;

        @SerializedName("new_user")
        public String new_user;
        @SerializedName("new_user_url")
        public String new_user_url;
        @SerializedName("account_id")
        public String account_id;
    }
}
