package com.valnorix.higo.ui.message_new.buyer_friends;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.chat.ConversationInfo;
import com.valnorix.higo.background.model.chat.FriendInfo;

/**
 * Tells the buyer-friends list that a private chat changed: the list, when shown, reloads the
 * friend's row (last message, its type, time) on this local broadcast.
 */
public class BuyerFriendsHelper {

    /** The action the buyer-friends list listens to (BuyerFriendsView.REFRESH_ACTION). */
    public static final String REFRESH_ACTION = "refresh_buyer_friend_action";

    public static void updateConversation(ConversationInfo info) {
        if (info == null) {
            return;
        }
        // the friend's row in the list's cache takes the conversation's last message
        FriendInfo friend = FriendCache.get(info.imId);
        if (friend == null) {
            friend = new FriendInfo();
            friend.imId = info.imId;
        }
        friend.nickname = info.nickname;
        friend.avatar = info.avatar;
        friend.ownerId = info.ownerId;
        friend.chatType = info.chatType;
        friend.lastMessage = info.lastMessage;
        friend.lastTime = info.time;
        friend.timeType = "1";
        FriendCache.put(friend);
        Intent intent = new Intent(REFRESH_ACTION);
        intent.putExtra("im_id", info.imId);
        intent.putExtra("nickname", info.nickname);
        intent.putExtra("avatar", info.avatar);
        intent.putExtra("chat_type", info.chatType);
        intent.putExtra("last_message", info.lastMessage);
        intent.putExtra("message_type", info.messageType);
        intent.putExtra("time", info.time);
        LocalBroadcastManager.getInstance(HiGo.getInstance()).sendBroadcast(intent);
    }
}
