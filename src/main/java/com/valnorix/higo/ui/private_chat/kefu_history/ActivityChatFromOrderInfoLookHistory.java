/*
 * History variant that, after base setup, moves the static pendingOrderInfo into the instance
 * field and clears the static so each value is taken once.
 */
package com.valnorix.higo.ui.private_chat.kefu_history;

import android.os.Bundle;

import com.valnorix.higo.ui.mine.order.OrderInfo;

public class ActivityChatFromOrderInfoLookHistory extends ActivityPrivateBaseChatLookHistory {
  private static OrderInfo pendingOrderInfo;
  private OrderInfo orderInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.orderInfo = pendingOrderInfo;
    pendingOrderInfo = null;
  }

}
