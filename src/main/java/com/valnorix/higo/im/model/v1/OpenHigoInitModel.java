/*
 * Gson target for a response envelope of code, message, error_code and r. Its data entity holds
 * account details: id, nickname, avatar, status and mobile strings, the is_child and is_receive
 * ints, a service name and a message of its own.
 */
package com.valnorix.higo.im.model.v1;

import com.google.gson.annotations.SerializedName;

public class OpenHigoInitModel {

    public static class DataEntity {
        @SerializedName("is_child")
        public int isChild;

        @SerializedName("mls_user_id")
        public String mlsUserId;

        @SerializedName("account_id")
        public String accountId;

        @SerializedName("nick_name")
        public String nickName;

        @SerializedName("avatar")
        public String avatar;

        @SerializedName("account_status")
        public String accountStatus;

        @SerializedName("account_mobile")
        public String accountMobile;

        @SerializedName("is_receive")
        public int isReceive;

        @SerializedName("service_name")
        public String serviceName;

        /**
         * This message sits inside data and is separate from the envelope's top-level message.
         */
        @SerializedName("message")
        public String message;
    }

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public DataEntity data;

    @SerializedName("message")
    public String message;

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("r")
    public String r;
}
