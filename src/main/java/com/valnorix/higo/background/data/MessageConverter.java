/*
 * Copies an IM message's ids, sender, receiver, text, name and time into a new ChatMessage marked
 * as sent. Its type is picked from the IM type string, and the matching id is taken from ext.
 */
package com.valnorix.higo.background.data;

import com.valnorix.higo.im.model.ImMessage;
import com.valnorix.higo.ui.private_chat.ChatMessage;

/**
 * Turns a message as the IM server sends it into a row of the private chat.
 */
public class MessageConverter {

    public static ChatMessage toChatMessage(ImMessage m) {
        if (m == null) {
            return null;
        }
        ChatMessage c = new ChatMessage();
        c.msgId = m.msgId;
        c.localId = m.localId;
        c.fromId = m.fromId;
        c.toId = m.toId;
        c.content = m.content;
        c.nickname = m.nickname;
        c.sendTime = m.time;
        c.sendStatus = 1;
        ImMessage.Ext ext = m.ext;
        if ("higo_img".equals(m.type)) {
            c.type = 2;
            // For each special type, a null ext leaves that id null while the type is still set.
            c.imageUrl = ext == null ? null : ext.imgId;
        } else if ("higo_goods".equals(m.type)) {
            c.type = 11;
            // A goods message puts the same id in both goodsId and cardGoodsId.
            c.goodsId = c.cardGoodsId = ext == null ? null : ext.goodsId;
        } else if ("higo_order".equals(m.type)) {
            c.type = 9;
            c.orderId = ext == null ? null : ext.orderId;
        } else if ("higo_coupon".equals(m.type)) {
            c.type = 18;
            c.couponId = ext == null ? null : ext.couponId;
        } else {
            // Any other type, null included, becomes type 1 and gets no ext id.
            c.type = 1;
        }
        return c;
    }
}
