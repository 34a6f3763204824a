/*
 * Chat screen entered from a group chat: start passes the pub id, source tag and enter style as
 * extras, and addSourceInfoMessage queues no source card.
 */
package com.valnorix.higo.ui.private_chat.activity;

import android.app.Activity;
import android.content.Intent;

import com.valnorix.higo.ui.private_chat.ChatMessage;

//群聊过来
public class ActivityChatFromGroupChat extends ActivityPrivateBaseChat {

    public static void start(Activity activity, String pubId, String from, int enterStyle) {
        Intent intent = new Intent(activity, ActivityChatFromGroupChat.class);
        intent.putExtra(FRIEND_ID_KEY, pubId);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra("enter_style", enterStyle);
        activity.startActivity(intent);
    }

    @Override
    public void addSourceInfoMessage(ChatMessage message) {
    }
}
