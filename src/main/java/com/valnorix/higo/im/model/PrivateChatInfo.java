/*
 * Gson target for one page of list entries, with status fields around a Data object. Data names
 * the operating account both by id and by a nested info object. It pages its entries with count,
 * is_last and offset. Each entry holds higo_id, uid, nick name, avatar, an integer status, an
 * integer msg_num, a pub_id and one embedded Msg.
 */
package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrivateChatInfo {

    @SerializedName("data")
    public Data data;

    @SerializedName("code")
    public int code;

    @SerializedName("r")
    public String r;

    @SerializedName("error_code")
    public int error_code;

    @SerializedName("message")
    public String message;

    public static class Data {

        @SerializedName("operating_account_id")
        public String operating_account_id;

        @SerializedName("operating_account_info")
        public OperatingAccountInfo operating_account_info;

        @SerializedName("datas")
        public List<Datas> datas;

        @SerializedName("count")
        public int count;

        @SerializedName("is_last")
        public int is_last;

        @SerializedName("offset")
        public int offset;

        /**
         * Non-static inner class of Data, unlike Datas and Msg, which are static nested classes.
         */
        public class OperatingAccountInfo {
            @SerializedName("account_id")
            public String account_id;

            @SerializedName("avatar")
            public String avatar;

            @SerializedName("nick_name")
            public String nick_name;
        }

        public static class Datas {
            @SerializedName("higo_id")
            public String higo_id;

            @SerializedName("nick_name")
            public String nick_name;

            @SerializedName("avatar")
            public String avatar;

            @SerializedName("status")
            public int status;

            @SerializedName("uid")
            public String uid;

            /**
             * An int here, while the comparable msg_count in NoticeListModel is a string.
             */
            @SerializedName("msg_num")
            public int msg_num;

            @SerializedName("pub_id")
            public int pub_id;

            @SerializedName("msg")
            public Msg msg;

            /**
             * Stores the time twice, read from separate keys: ctime as a string and timestamp as a
             * long. chatfrom, chatto, msg, source and type are all strings.
             */
            public static class Msg {
                @SerializedName("msg_id")
                public String msg_id;

                @SerializedName("ctime")
                public String ctime;

                @SerializedName("timestamp")
                public long timestamp;

                @SerializedName("chatfrom")
                public String chatfrom;

                @SerializedName("chatto")
                public String chatto;

                @SerializedName("msg")
                public String msg;

                @SerializedName("source")
                public String source;


                @SerializedName("type")
                public String type;
            }
        }
    }
}
