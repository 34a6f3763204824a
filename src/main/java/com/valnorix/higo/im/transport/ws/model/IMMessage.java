/*
 * Holds one chat message as Gson reads it from JSON, and is the list element in ChangeUserPush,
 * SendSyncPush and UnReadMsgPush. All fields but timestamp (a long) and ext are Strings, ctime and
 * is_read included; the optional ext object carries ids for attached content. Both toString
 * methods build debug text, the outer one embedding ext through ExtData's own toString.
 */
package com.valnorix.higo.im.transport.ws.model;

import com.google.gson.annotations.SerializedName;

public class IMMessage {
    @SerializedName("requestId")
    public String requestId;

    @SerializedName("type")
    public String type;

    @SerializedName("msg")
    public String msg;

    @SerializedName("chatto")
    public String chatto;

    @SerializedName("chatfrom")
    public String chatfrom;

    @SerializedName("ctime")
    public String ctime;

    @SerializedName("source")
    public String source;

    @SerializedName("msg_id")
    public String msg_id;

    /**
     * The only numeric field; Gson leaves it 0 when the key is missing, so 0 and absent look
     * alike.
     */
    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("group_id")
    public String group_id;

    @SerializedName("shop_id")
    public String shop_id;

    @SerializedName("from_nick_name")
    public String from_nick_name;

    @SerializedName("ext")
    public ExtData ext;

    /**
     * Java name isRead differs from the key is_read; the flag stays a String, not a boolean.
     */
    @SerializedName("is_read")
    public String isRead;

    /**
     * push message 内容
     */
    public class ExtData {
        @SerializedName("lifeId")
        public String lifeId;

        @SerializedName("imgId")
        public String imgId;

        @SerializedName("goodsId")
        public String goodsId;

        @SerializedName("shareId")
        public String shareId;

        @SerializedName("couponId")
        public String couponId;

        @SerializedName("buy_goodsid")
        public String buy_goodsid;

        @SerializedName("goodstagId")
        public String goodstagId;

        @SerializedName("orderId")
        public String orderId;

        @SerializedName("ingroup")
        public String ingroup;

        @SerializedName("buy")
        public String buy;

        @SerializedName("picIds")
        public String picIds;

        @SerializedName("file")
        public String file;

        /**
         * Java name richId differs from the key richtextId, so searches by key must use the
         * annotation.
         */
        @SerializedName("richtextId")
        public String richId;

        /**
         * Java name riskTip differs from the lowercase key risktip.
         */
        @SerializedName("risktip")
        public String riskTip;

        @SerializedName("push_title")
        public String push_title;

        /**
         * Lists every ExtData field as name='value' in declaration order, printing null fields as
         * the text null.
         */
        @Override
        public String toString() {
            return "ExtData{" +
                    "lifeId='" + lifeId + '\'' +
                    ", imgId='" + imgId + '\'' +
                    ", goodsId='" + goodsId + '\'' +
                    ", shareId='" + shareId + '\'' +
                    ", couponId='" + couponId + '\'' +
                    ", buy_goodsid='" + buy_goodsid + '\'' +
                    ", goodstagId='" + goodstagId + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", ingroup='" + ingroup + '\'' +
                    ", buy='" + buy + '\'' +
                    ", picIds='" + picIds + '\'' +
                    ", file='" + file + '\'' +
                    ", richId='" + richId + '\'' +
                    ", riskTip='" + riskTip + '\'' +
                    ", push_title='" + push_title + '\'' +
                    '}';
        }
    }

    /**
     * Same pattern for the message; timestamp is printed unquoted as a number and ext is appended
     * through ExtData.toString, or as null when the push had no ext.
     */
    @Override
    public String toString() {
        return "IMMessage{" +
                "requestId='" + requestId + '\'' +
                ", type='" + type + '\'' +
                ", msg='" + msg + '\'' +
                ", chatto='" + chatto + '\'' +
                ", chatfrom='" + chatfrom + '\'' +
                ", ctime='" + ctime + '\'' +
                ", source='" + source + '\'' +
                ", msg_id='" + msg_id + '\'' +
                ", timestamp=" + timestamp +
                ", group_id='" + group_id + '\'' +
                ", shop_id='" + shop_id + '\'' +
                ", from_nick_name='" + from_nick_name + '\'' +
                ", ext=" + ext +
                ", isRead='" + isRead + '\'' +
                '}';
    }
}
