package com.valnorix.higo.ui.group_chat;

import com.valnorix.higo.ui.private_chat.ChatMessage;

/**
 * A message of a group chat: the fields of a chat message (text, picture, goods, order, coupon
 * cards), sent to a group instead of one person.
 */
public class GroupChatMessage extends ChatMessage {
}
