/*
 * Maps each message to one of ten row kinds by two facts, who sent it and its type number, then
 * builds or reuses the matching row view. getItemViewType decides the kind and getView switches on
 * that same result, so a new kind needs a constant, a case in both switches and a higher count.
 * Own rows are built from context alone; left rows also get friend. The adapter reads the caller's
 * list by reference and never changes it.
 */
package com.valnorix.higo.ui.private_chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.friend.FriendUserInfo;
import com.valnorix.higo.ui.private_chat.views.ChatOfFriendCardLeftView;
import com.valnorix.higo.ui.private_chat.views.ChatOfFriendCouponView;
import com.valnorix.higo.ui.private_chat.views.ChatOfFriendPictureView;
import com.valnorix.higo.ui.private_chat.views.ChatOfFriendTextView;
import com.valnorix.higo.ui.private_chat.views.ChatOfMeCardRightView;
import com.valnorix.higo.ui.private_chat.views.ChatOfMeCouponView;
import com.valnorix.higo.ui.private_chat.views.ChatOfMeForGoodsInfoView;
import com.valnorix.higo.ui.private_chat.views.ChatOfMeForOrderInfoView;
import com.valnorix.higo.ui.private_chat.views.ChatOfMePictureView;
import com.valnorix.higo.ui.private_chat.views.ChatOfMeTextView;

import java.util.List;

/**
 * Rows of a private chat: the user's own messages on the right, the other side's on the left,
 * one row view per message type. friend gives the other side's avatar.
 */
public class ChatHistoryAdapter extends BaseAdapter {

    /**
     * Values 0 to 9 with no gaps: ListView requires each view type to lie between 0 and
     * getViewTypeCount minus one.
     */
    private static final int ME_TEXT = 0, ME_PICTURE = 1, ME_GOODS = 2, ME_ORDER = 3, ME_CARD = 4, ME_COUPON = 5;
    private static final int FRIEND_TEXT = 6, FRIEND_PICTURE = 7, FRIEND_CARD = 8, FRIEND_COUPON = 9;

    private final Context context;
    /**
     * The caller's list itself, not a copy; after adding or removing messages the caller must call
     * notifyDataSetChanged.
     */
    private final List<ChatMessage> messages;
    private final FriendUserInfo friend;

    public ChatHistoryAdapter(Context context, List<ChatMessage> messages, FriendUserInfo friend) {
        this.context = context;
        this.messages = messages;
        this.friend = friend;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the id, so ids shift whenever a message is inserted above.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 10;
    }

    /** A message without a sender is one this device is about to send. */
    private boolean isMine(ChatMessage message) {
        // An empty fromId short-circuits before the user lookup, so rows still waiting to send do
        // not need the user's imId.
        return TextUtils.isEmpty(message.fromId) || message.fromId.equals(HiGo.getInstance().getUserInfo().imId);
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = getItem(position);
        // Example: an own type 9 message becomes ME_ORDER, while a type 9 from the other side
        // falls to FRIEND_TEXT, and a type 8 from them is drawn as a card.
        if (isMine(message)) {
            switch (message.type) {
                case 2: return ME_PICTURE;
                case 8: return ME_GOODS;
                case 9: return ME_ORDER;
                case 11: return ME_CARD;
                case 18: return ME_COUPON;
                default: return ME_TEXT;
            }
        }
        switch (message.type) {
            case 2: return FRIEND_PICTURE;
            case 8:
            case 11: return FRIEND_CARD;
            case 18: return FRIEND_COUPON;
            default: return FRIEND_TEXT;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage message = getItem(position);
        // Each case reuses convertView only when it is already of the right class and otherwise
        // builds a new one, so a recycled row of another kind is never rebound.
        switch (getItemViewType(position)) {
            case ME_PICTURE: {
                ChatOfMePictureView v = convertView instanceof ChatOfMePictureView ? (ChatOfMePictureView) convertView : new ChatOfMePictureView(context);
                v.setChatMessage(message);
                return v;
            }
            case ME_GOODS: {
                ChatOfMeForGoodsInfoView v = convertView instanceof ChatOfMeForGoodsInfoView ? (ChatOfMeForGoodsInfoView) convertView : new ChatOfMeForGoodsInfoView(context);
                v.setChatMessage(message);
                return v;
            }
            case ME_ORDER: {
                ChatOfMeForOrderInfoView v = convertView instanceof ChatOfMeForOrderInfoView ? (ChatOfMeForOrderInfoView) convertView : new ChatOfMeForOrderInfoView(context);
                v.setChatMessage(message);
                return v;
            }
            case ME_CARD: {
                ChatOfMeCardRightView v = convertView instanceof ChatOfMeCardRightView ? (ChatOfMeCardRightView) convertView : new ChatOfMeCardRightView(context);
                // Card and coupon rows are bound through setData, the others through
                // setChatMessage.
                v.setData(message);
                return v;
            }
            case ME_COUPON: {
                ChatOfMeCouponView v = convertView instanceof ChatOfMeCouponView ? (ChatOfMeCouponView) convertView : new ChatOfMeCouponView(context);
                v.setData(message);
                return v;
            }
            case FRIEND_PICTURE: {
                // Left rows take friend at construction, so a reused view keeps the friend it was
                // built with.
                ChatOfFriendPictureView v = convertView instanceof ChatOfFriendPictureView ? (ChatOfFriendPictureView) convertView : new ChatOfFriendPictureView(context, friend);
                v.setChatMessage(message);
                return v;
            }
            case FRIEND_CARD: {
                ChatOfFriendCardLeftView v = convertView instanceof ChatOfFriendCardLeftView ? (ChatOfFriendCardLeftView) convertView : new ChatOfFriendCardLeftView(context, friend);
                v.setData(message);
                return v;
            }
            case FRIEND_COUPON: {
                ChatOfFriendCouponView v = convertView instanceof ChatOfFriendCouponView ? (ChatOfFriendCouponView) convertView : new ChatOfFriendCouponView(context, friend);
                v.setData(message);
                return v;
            }
            case FRIEND_TEXT: {
                ChatOfFriendTextView v = convertView instanceof ChatOfFriendTextView ? (ChatOfFriendTextView) convertView : new ChatOfFriendTextView(context, friend);
                v.setChatMessage(message);
                return v;
            }
            // Covers ME_TEXT, which has no case of its own, and so every own message type without
            // a special view.
            default: {
                ChatOfMeTextView v = convertView instanceof ChatOfMeTextView ? (ChatOfMeTextView) convertView : new ChatOfMeTextView(context);
                v.setChatMessage(message);
                return v;
            }
        }
    }
}
