package com.valnorix.higo.ui.message_new.buyer_friends;

import android.text.TextUtils;

import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.user.UserInfo;
import com.valnorix.higo.im.model.ImUserResponse;
import com.valnorix.higo.utils.ValnorixToast;

/**
 * The signed-in user's IM account, looked up before the first friends list: once known it is kept
 * on the account, and the list is loaded afresh.
 */
class AccountCallback extends RequestListener<ImUserResponse> {
    private final BuyerFriendsView view;
    private final UserInfo userInfo;

    AccountCallback(BuyerFriendsView view, UserInfo userInfo) {
        this.view = view;
        this.userInfo = userInfo;
    }

    @Override
    public void onComplete(ImUserResponse result) {
        if (result == null || result.code != 0 || result.data == null || result.data.info == null
                || TextUtils.isEmpty(result.data.info.imId)) {
            ValnorixToast.makeShortText(result == null || result.message == null ? "获取IM账号失败" : result.message);
            return;
        }
        userInfo.imId = result.data.info.imId;
        if (HiGo.getInstance().getAccount() != null) {
            HiGo.getInstance().getAccount().imId = result.data.info.imId;
        }
        FriendCache.reset();
        view.onRefresh();
    }

    @Override
    public void onException(RequestException exception) {
        ValnorixToast.makeShortText("获取IM账号失败");
    }
}
