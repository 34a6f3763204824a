/*
 * Gson target for a response envelope whose data block holds a count and a datas list. Each entry
 * bundles an IMMessage with the sender's display fields, a vip level, a msg_num counter, a numeric
 * uid and a string shop id.
 */
package com.valnorix.higo.im.model.session;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.im.transport.ws.model.IMMessage;

import java.util.List;

public class OfficalServiceModel {

    public static class DataModel {

        public static class DatasModel {
            @SerializedName("msg")
            public IMMessage msg;

            @SerializedName("vip_level")
            public int vipLevel;

            @SerializedName("avatar")
            public String avatar;

            @SerializedName("nick_name")
            public String nickName;

            @SerializedName("higo_id")
            public String higoId;

            @SerializedName("msg_num")
            public int msgNum;

            @SerializedName("uid")
            public int uid;

            @SerializedName("shop_id")
            public String shopId;


        }

        @SerializedName("count")
        public int count;

        @SerializedName("datas")
        public List<DatasModel> datas;

    }

    /**
     * code, message, error_code and r form the same envelope as ChatNoticeModel and
     * OpenHigoInitModel. Keys absent from the JSON leave these fields at 0 or null.
     */
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("data")
    public DataModel data;
    @SerializedName("r")
    public String r;
}
