package com.valnorix.higo.ui.message_new.buyer_friends;

import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.im.model.ImFriendsResponse;
import com.valnorix.higo.utils.ValnorixToast;

/**
 * The next page of the buyer friends: merged as a refresh, and the offset moves past it.
 */
class LoadMoreCallback extends RequestListener<ImFriendsResponse> {
    private final BuyerFriendsView view;

    LoadMoreCallback(BuyerFriendsView view) {
        this.view = view;
    }

    @Override
    public void onComplete(ImFriendsResponse result) {
        view.listView.onLoadMoreComplete();
        int count = RefreshCallback.merge(view, result);
        if (count > 0) {
            view.offset.addAndGet(count);
        }
    }

    @Override
    public void onException(RequestException exception) {
        view.listView.onLoadMoreComplete();
        ValnorixToast.makeShortText("获取好友列表失败");
    }
}
