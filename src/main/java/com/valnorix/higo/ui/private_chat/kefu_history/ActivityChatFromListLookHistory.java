/*
 * Adds no members to ActivityPrivateBaseChatLookHistory and gives it a separate activity class.
 */
package com.valnorix.higo.ui.private_chat.kefu_history;

public class ActivityChatFromListLookHistory extends ActivityPrivateBaseChatLookHistory {
}
