/*
 * Chat screen that, after base setup, moves the static pendingShopInfo into an instance field and
 * clears the static; addSourceInfoMessage queues no source card.
 */
package com.valnorix.higo.ui.private_chat.activity;

import android.os.Bundle;

import com.valnorix.higo.im.entity.ShopInfo;
import com.valnorix.higo.ui.private_chat.ChatMessage;

public class ActivityChatFromShopInfo extends ActivityPrivateBaseChat {

    private static ShopInfo pendingShopInfo;
    private ShopInfo shopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopInfo = pendingShopInfo;
        pendingShopInfo = null;
    }

    @Override
    public void addSourceInfoMessage(ChatMessage message) {
    }
}
