/*
 * Gson model of a server response carrying a code and message, plus a Data block with the token,
 * jid, passwd and server strings, joined groups and the nested AccountInfo. Account.setAccountInfo
 * reads token, mobile_flag and the AccountInfo fields from it; the other Data fields are only
 * carried here.
 */
package com.valnorix.higo.background.model.account;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.GroupModel;

import java.io.Serializable;
import java.util.List;

public class AccountInfoModel implements Serializable {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    @SerializedName("message")
    public String message;


    /**
     * Non-static inner class, so each instance holds a reference to an enclosing AccountInfoModel.
     */
    public class Data implements Serializable {

        @SerializedName("token")
        public String token;

        @SerializedName("jid")
        public String jid;

        @SerializedName("passwd")
        public String passwd;

        @SerializedName("server")
        public String server;

        @SerializedName("account_info")
        public AccountInfo account_info;

        @SerializedName("captcha_token")
        public String captcha_token;

        /**
         * Read from the JSON key "url", not "new_user_url".
         */
        @SerializedName("url")
        public String new_user_url;

        @SerializedName("joiningroups")
        public List<GroupModel> joiningroups;

        @SerializedName("mobile_flag")
        public boolean mobile_flag;
    }


    public class AccountInfo implements Serializable {

        @SerializedName("account_id")
        public String account_id;

        @SerializedName("account_mobile")
        public String account_mobile;

        @SerializedName("nick_name")
        public String nick_name;

        @SerializedName("account_status")
        public String account_status;

        @SerializedName("avatar")
        public String avatar;

        /**
         * The JSON key is "push_status" while the field is push_state; Account copies it into
         * pushState.
         */
        @SerializedName("push_status")
        public int push_state;

        @SerializedName("vip_status")
        public int vip_status;

        @SerializedName("vip_level")
        public int vip_level;

        @SerializedName("shop_id")
        public String shop_id;

        @SerializedName("vip_icon")
        public String vip_icon;

    }
}
