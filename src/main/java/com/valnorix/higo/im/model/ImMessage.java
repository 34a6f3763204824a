package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * One private chat message as the IM server sends it (history pages, publish answers and pushes).
 * The type is the server's string ("text", "higo_img", "higo_goods", "higo_order", "higo_coupon");
 * the extra ids of rich messages are in ext.
 */
public class ImMessage {
    /**
     * PushManager fills this class by re-reading IMMessage's JSON, so these keys must match the
     * names IMMessage serializes to. A key that differs keeps its default.
     */
    @SerializedName("msg_id")
    public long msgId;
    @SerializedName("requestId")
    public String localId;
    @SerializedName("type")
    public String type;
    @SerializedName("msg")
    public String content;
    @SerializedName("chatfrom")
    public String fromId;
    @SerializedName("chatto")
    public String toId;
    @SerializedName("ctime")
    public long time;
    @SerializedName("from_nick_name")
    public String nickname;
    /** "0" is a normal message; a message without the field is normal. */
    @SerializedName("status")
    public String status = "0";
    /**
     * Null when the message carries no ext object, as plain text may.
     */
    @SerializedName("ext")
    public Ext ext;

    public static class Ext {
        @SerializedName("imgId")
        public String imgId;
        @SerializedName("goodsId")
        public String goodsId;
        @SerializedName("couponId")
        public String couponId;
        @SerializedName("orderId")
        public String orderId;
    }
}
