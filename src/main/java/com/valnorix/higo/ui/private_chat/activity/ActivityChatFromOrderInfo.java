/*
 * Chat screen opened from an order that queues an order card (type 9). Each start variant parks an
 * OrderInfo or NewOrderInfo in a static slot and passes the pub id, source tag and enter style as
 * extras. onCreate then moves both slots into instance fields and clears them, and
 * addSourceInfoMessage fills the card from whichever order is set. The two result variants use
 * request code 456, so the caller's onActivityResult sees that code.
 */
package com.valnorix.higo.ui.private_chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valnorix.higo.ui.mine.new_order.NewOrderInfo;
import com.valnorix.higo.ui.mine.order.OrderInfo;
import com.valnorix.higo.ui.mine.order.OrderItem;
import com.valnorix.higo.ui.private_chat.ChatMessage;

public class ActivityChatFromOrderInfo extends ActivityPrivateBaseChat {

    /**
     * Single shared slots: a second start before onCreate replaces the earlier order. Each start
     * fills one slot, so the other keeps whatever was last left there, which is null after any
     * onCreate.
     */
    private static OrderInfo pendingOrderInfo;
    private static NewOrderInfo pendingNewOrderInfo;
    private OrderInfo orderInfo;
    private NewOrderInfo newOrderInfo;

    public static void startWithOrder(Activity activity, String pubId, String from, int enterStyle, OrderInfo orderInfo) {
        pendingOrderInfo = orderInfo;
        Intent intent = new Intent(activity, ActivityChatFromOrderInfo.class);
        intent.putExtra(FRIEND_ID_KEY, pubId);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra("enter_style", enterStyle);
        activity.startActivity(intent);
    }

    public static void startWithNewOrder(Activity activity, String pubId, String from, int enterStyle, NewOrderInfo orderInfo) {
        pendingNewOrderInfo = orderInfo;
        Intent intent = new Intent(activity, ActivityChatFromOrderInfo.class);
        intent.putExtra(FRIEND_ID_KEY, pubId);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra("enter_style", enterStyle);
        activity.startActivity(intent);
    }

    public static void startForResult(Activity activity, String nPubId, String from, int enterStyle, OrderInfo orderInfo) {
        pendingOrderInfo = orderInfo;
        Intent intent = new Intent(activity, ActivityChatFromOrderInfo.class);
        intent.putExtra(FRIEND_ID_KEY, nPubId);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra("enter_style", enterStyle);
        activity.startActivityForResult(intent, 456);
    }

    public static void startFromFragment(Fragment fragment, String nPubId , String from, int enterStyle, OrderInfo orderInfo) {
        pendingOrderInfo = orderInfo;
        Intent intent = new Intent(fragment.getActivity(), ActivityChatFromOrderInfo.class);
        intent.putExtra(FRIEND_ID_KEY, nPubId);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra("enter_style", enterStyle);
        // Started through the fragment, so the result goes to the fragment's onActivityResult
        // rather than the activity's.
        fragment.startActivityForResult(intent, 456);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so anything the base runs during onCreate sees both
        // fields still null.
        orderInfo = pendingOrderInfo;
        pendingOrderInfo = null;
        newOrderInfo = pendingNewOrderInfo;
        pendingNewOrderInfo = null;
    }

    @Override
    public void addSourceInfoMessage(ChatMessage message) {
        if (orderInfo != null || newOrderInfo != null) {
            // No card when the given message is already a type 9 card for the same order id; a
            // null message always gets one.
            if (message == null || !(message.type == 9 && ((orderInfo != null && message.orderId.equals(orderInfo.orderId)) || (newOrderInfo != null && message.orderId.equals(newOrderInfo.orderId))))) {
                ChatMessage messageOrderInfo = new ChatMessage();
                messageOrderInfo.type = 9;
                int goodsNum = 0;
                if (orderInfo != null) {
                    messageOrderInfo.orderStatus = orderInfo.status;
                    messageOrderInfo.orderId = orderInfo.orderId;
                    // A null item list gives a count of 0, and the image is only read when the list
                    // has at least one item. Example: items with counts 2 and 3 give "5".
                    if (orderInfo.items != null) {
                        for (OrderItem item : orderInfo.items) {
                            goodsNum += item.count;
                        }
                    }
                    messageOrderInfo.orderCount = goodsNum + "";
                    messageOrderInfo.orderPrice = orderInfo.totalPrice;
                    if (orderInfo.items != null && !orderInfo.items.isEmpty()) {
                        messageOrderInfo.orderImage = orderInfo.items.get(0).goods.imageUrl;
                    }
                }
                // If both orders are set, this block runs second and overwrites the old order's
                // status, id, count and price. The old image survives only when goodsList is null
                // or empty.
                if (newOrderInfo != null) {
                    messageOrderInfo.orderStatus = newOrderInfo.status;
                    messageOrderInfo.orderId = newOrderInfo.orderId;
                    // The count is taken as given here, not summed from goodsList.
                    messageOrderInfo.orderCount = newOrderInfo.goodsCount;
                    messageOrderInfo.orderPrice = newOrderInfo.totalPrice;
                    if (newOrderInfo.goodsList != null && !newOrderInfo.goodsList.isEmpty()) {
                        messageOrderInfo.orderImage = newOrderInfo.goodsList.get(0).imageUrl;
                    }
                }
                // One card is appended to pendingMessages for each call that passes the check.
                pendingMessages.add(messageOrderInfo);
            }
        }
    }
}
