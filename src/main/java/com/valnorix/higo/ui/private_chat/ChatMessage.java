package com.valnorix.higo.ui.private_chat;

import android.text.TextUtils;

import com.valnorix.higo.im.model.ImMessage;

/**
 * One row of a private chat. type: 1 text, 2 picture, 8 goods info, 9 order, 11 goods card,
 * 18 coupon. sendStatus: -1 failed, 0 sending, 1 sent. Times are in seconds.
 */
public class ChatMessage {
    public int type;
    public long msgId;
    public String localId;
    public String fromId;
    public String toId;
    public String avatar;
    public String nickname;
    public String content;
    public long sendTime;
    /**
     * Defaults to sent (1), so rows built from history need not set it.
     */
    public int sendStatus = 1;
    public boolean isTip;

    public String localPath;
    public String imageUrl;

    public String goodsId;
    public String sourceGoodsId;
    public String goodsName;
    public String goodsDesc;
    public String goodsPrice;
    public String goodsImage;
    public String goodsImages;
    public String goodsStock;
    public String cardGoodsId;
    public String cardShopName;

    public String orderId;
    public String orderStatus;
    public String orderPrice;
    public String orderCount;
    public String orderImage;
    public String orderNumber;
    public String orderTime;

    public String couponId;
    public String couponTitle;
    public String couponValue;
    public String couponDesc;
    public String couponEndTime;

    /** A local id that the server echoes back (requestId), so the pushed copy finds this row. */
    public void initLocalId() {
        // Millisecond clock: two calls in the same millisecond give the same id.
        localId = String.valueOf(System.currentTimeMillis());
    }

    /** Takes the server's state of the same message; fields the other copy lacks stay. */
    public void merge(ChatMessage other) {
        if (other == null) {
            return;
        }
        // msgId and sendStatus are always taken, even when they are zero. The other fields are
        // taken only when the other copy has them.
        msgId = other.msgId;
        sendStatus = other.sendStatus;
        if (other.sendTime > 0) sendTime = other.sendTime;
        if (!TextUtils.isEmpty(other.content)) content = other.content;
        if (!TextUtils.isEmpty(other.imageUrl)) imageUrl = other.imageUrl;
        if (!TextUtils.isEmpty(other.avatar)) avatar = other.avatar;
        if (!TextUtils.isEmpty(other.nickname)) nickname = other.nickname;
    }

    /** The server's copy of a message sent from here arrived: it is sent, with the server's id. */
    public void updateFrom(ImMessage message) {
        msgId = message.msgId;
        if (message.time > 0) sendTime = message.time;
        // Set to sent whatever the earlier status was, so a failed (-1) row turns sent as well.
        sendStatus = 1;
    }
}
