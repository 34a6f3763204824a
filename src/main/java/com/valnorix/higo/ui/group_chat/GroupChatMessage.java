package com.valnorix.higo.ui.group_chat;

import com.valnorix.higo.ui.private_chat.ChatMessage;

/**
 * A message of a group chat: the fields of a chat message (text, picture, goods, order, coupon
 * cards), sent to a group instead of one person.
 */
public class GroupChatMessage extends ChatMessage {
    /** a show (shared order) card: the show, its poster's user id, its text and picture, the goods' brand */
    public String showId;
    /**
     * userId is the show's poster, part of the show card. It is not to be read as the message's
     * sender.
     */
    public String userId;
    public String showDesc;
    public String showImage;
    public String goodsBrand;
}
