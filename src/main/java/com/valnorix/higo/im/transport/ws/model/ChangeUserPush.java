/*
 * Gson fills these public fields from one JSON push by each @SerializedName key, so Java names may
 * change but keys may not. Besides routing ids it nests a message batch whose data reuses
 * IMMessage and a status envelope holding a UserStatus; absent keys leave ints at 0 and objects
 * null.
 */
package com.valnorix.higo.im.transport.ws.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChangeUserPush {
    @SerializedName("code")
    public int code;

    @SerializedName("shop_id")
    public String shopId;

    @SerializedName("fromid")
    public String fromid;

    @SerializedName("toid")
    public String toid;

    @SerializedName("messageList")
    public MessageListWrapper messageList;

    @SerializedName("userStatus")
    public UserStatusWrapper userStatus;

    public static class MessageListWrapper {
        @SerializedName("status")
        public int status;

        @SerializedName("status_des")
        public String status_des;

        /**
         * A String here, while UserStatus reads the same key as an int, so each must follow the
         * JSON it is filled from.
         */
        @SerializedName("is_mobile")
        public String is_mobile;

        @SerializedName("successful")
        public int successful;

        @SerializedName("uid")
        public String uid;

        @SerializedName("pub_id")
        public String pub_id;

        @SerializedName("last_msg_id")
        public String last_msg_id;

        @SerializedName("data")
        public List<IMMessage> data;
    }

    public static class UserStatusWrapper {
        @SerializedName("code")
        public int code;

        @SerializedName("error_code")
        public int error_code;

        @SerializedName("r")
        public String r;

        @SerializedName("message")
        public String message;

        @SerializedName("data")
        public UserStatus data;
    }
}
