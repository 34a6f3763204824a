package com.valnorix.higo.ui.message_new.buyer_friends;

import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.model.chat.FriendInfo;
import com.valnorix.higo.im.model.ImResponse;
import com.valnorix.higo.utils.ValnorixToast;

/**
 * The answer of deleting a buyer friend: the friend leaves the cache, its unread count and the list.
 */
class DeleteCallback extends RequestListener<ImResponse> {
    private final BuyerFriendsItemView itemView;

    DeleteCallback(BuyerFriendsItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onComplete(ImResponse result) {
        if (result == null || result.code != 0) {
            ValnorixToast.makeShortText(result == null || result.message == null ? "删除失败" : result.message);
            return;
        }
        FriendInfo friend = itemView.getEncounter();
        if (friend != null) {
            FriendCache.remove(friend.imId);
            UnreadCounter.remove(friend.imId);
            if (itemView.parentView != null) {
                itemView.parentView.removeFriend(friend);
            }
        }
    }

    @Override
    public void onException(RequestException exception) {
        ValnorixToast.makeShortText("删除失败");
    }
}
