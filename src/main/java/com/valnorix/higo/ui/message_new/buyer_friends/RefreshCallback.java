package com.valnorix.higo.ui.message_new.buyer_friends;

import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.data.MessageConverter;
import com.valnorix.higo.background.model.chat.FriendInfo;
import com.valnorix.higo.im.model.ImFriendsResponse;
import com.valnorix.higo.im.model.ImMessage;
import com.valnorix.higo.ui.private_chat.ChatMessage;
import com.valnorix.higo.utils.ValnorixToast;

/**
 * The first page of the buyer friends (a refresh): each friend is merged into the cache, its
 * unread count and the database, and the list is shown again from the cache.
 */
class RefreshCallback extends RequestListener<ImFriendsResponse> {
    static final int PAGE_SIZE = 50;
    final BuyerFriendsView view;

    RefreshCallback(BuyerFriendsView view) {
        this.view = view;
    }

    @Override
    public void onComplete(ImFriendsResponse result) {
        view.listView.onRefreshComplete();
        int count = merge(view, result);
        if (count >= 0) {
            view.offset.set(count);
        }
    }

    @Override
    public void onException(RequestException exception) {
        view.listView.onRefreshComplete();
        ValnorixToast.makeShortText("获取好友列表失败");
    }

    /** Merges a page into the list; answers how many friends it held, or -1 for a failed answer. */
    static int merge(BuyerFriendsView view, ImFriendsResponse result) {
        if (result == null || result.code != 0 || result.data == null) {
            ValnorixToast.makeShortText(result == null || result.message == null ? "获取好友列表失败" : result.message);
            return -1;
        }
        int count = result.data.friends == null ? 0 : result.data.friends.size();
        for (int i = 0; i < count; i++) {
            ImFriendsResponse.Friend f = result.data.friends.get(i);
            if (f != null) {
                view.updateFriend(toFriendInfo(f), f.unread);
            }
        }
        view.reload();
        // a full page means there may be more
        view.listView.setCanLoadMore(count >= PAGE_SIZE);
        return count;
    }

    static FriendInfo toFriendInfo(ImFriendsResponse.Friend f) {
        FriendInfo friend = new FriendInfo();
        friend.imId = f.friendId;
        friend.nickname = f.nickname;
        friend.avatar = f.avatar;
        // "2": a private chat, as the conversation store keeps it
        friend.chatType = "2";
        friend.timeType = "1";
        ImMessage last = f.lastMessage;
        if (last != null) {
            friend.lastTime = last.time;
            friend.lastMessage = lastMessageText(MessageConverter.toChatMessage(last));
        }
        return friend;
    }

    /** The line a conversation row shows for its last message, as the private chat reports it. */
    static String lastMessageText(ChatMessage message) {
        switch (message.type) {
            case 2:
                return "[图片]";
            case 8:
                return "[商品]";
            case 11:
                return "[卡片]";
            case 9:
                return "[订单]";
            default:
                return message.content;
        }
    }
}
