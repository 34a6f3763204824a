/*
 * Gson maps a JSON push into three nested levels, ConnectPush to ReqModel to DataModel, so readers
 * must null-check req and req.data before reading status, needSync, avatarB or isShop.
 */
package com.valnorix.higo.im.transport.ws.model;

import com.google.gson.annotations.SerializedName;

public class ConnectPush {
    @SerializedName("code")
    public int code;

    @SerializedName("fromid")
    public String fromid;

    @SerializedName("req")
    public ReqModel req;

    public static class ReqModel {
        @SerializedName("code")
        public int code;

        @SerializedName("data")
        public DataModel data;

        public static class DataModel {
            /**
             * 成功连接后返回
             */
            @SerializedName("status")
            public int status;

            @SerializedName("successful")
            public int successful;

            /**
             * The key need_sync maps to the camel-case needSync; the int stays 0 when the key is
             * absent.
             */
            @SerializedName("need_sync")
            public int needSync;

            /**
             * 返回与你聊天的商户头像
             */
            @SerializedName("avatar_b")
            public String avatarB;

            /**
             * 返回是否为商家号码
             */
            @SerializedName("isShop")
            public int isShop;
        }
    }


}
