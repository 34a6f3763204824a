package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the users the account chats with (im/open_higo_user_recently), newest chat first.
 */
public class ImFriendsResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Gson leaves this null when "datas" is absent, so check it before iterating.
         */
        @SerializedName("datas")
        public List<Friend> friends;
        @SerializedName("count")
        public int count;
    }

    public static class Friend {
        /** The friend's IM id. */
        @SerializedName("higo_id")
        public String friendId;
        @SerializedName("nick_name")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;
        /** Unread messages from the friend. */
        @SerializedName("msg_num")
        public int unread;
        /**
         * Null when the answer has no "msg" object; a missing msg_num reads as 0.
         */
        @SerializedName("msg")
        public ImMessage lastMessage;
    }
}
