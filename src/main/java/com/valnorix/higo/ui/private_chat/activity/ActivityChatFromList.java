/*
 * Chat screen opened from a list: start sets the pub id and enter style but no KEY_FROM extra, and
 * no source card is queued.
 */
package com.valnorix.higo.ui.private_chat.activity;

import android.app.Activity;
import android.content.Intent;

import com.valnorix.higo.ui.private_chat.ChatMessage;

public class ActivityChatFromList extends ActivityPrivateBaseChat {

    public static void start(Activity activity, String pubId, int enterStyle) {
        Intent intent = new Intent(activity, ActivityChatFromList.class);
        intent.putExtra(FRIEND_ID_KEY, pubId);
        intent.putExtra("enter_style", enterStyle);
        activity.startActivity(intent);
    }

    @Override
    public void addSourceInfoMessage(ChatMessage message) {
    }
}
