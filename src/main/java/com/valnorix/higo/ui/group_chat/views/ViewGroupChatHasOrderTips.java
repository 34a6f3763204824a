/*
 * Shows an order tip in the group chat, using the same tip layout as the enter and exit tips.
 * setGroupChatMessage stores the message and refreshes the tip at once. refreshTips URL-decodes
 * the message's orderTips as UTF-8, and falls back to the raw string if decoding fails. An empty
 * or missing orderTips clears the text. The model and account setters only store their values.
 */
package com.valnorix.higo.ui.group_chat.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.account.UserInfo;
import com.valnorix.higo.ui.group_chat.GroupChatMessage;
import com.valnorix.higo.ui.group_chat.GroupChatModel;

import java.net.URLDecoder;

public class ViewGroupChatHasOrderTips extends LinearLayout {
  private TextView tipsView;
  private GroupChatMessage groupChatMessage;
  private GroupChatModel model;
  private UserInfo account;
  private Context context;

  public ViewGroupChatHasOrderTips(Context context) {
    super(context);
    this.context = context;
    initView();
  }

  public ViewGroupChatHasOrderTips(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initView();
  }

  private void initView() {
    // This reuses the enter and exit tip layout, so the same tvtips view holds the text.
    LayoutInflater.from(context).inflate(R.layout.item_groupchat_enter_exit_tips, this, true);
    tipsView = (TextView) findViewById(R.id.tvtips);
  }

  public GroupChatMessage getGroupChatMessage() {
    return groupChatMessage;
  }

  public void setGroupChatMessage(GroupChatMessage item) {
    groupChatMessage = item;
    refreshTips();
  }

  private void refreshTips() {
    if (groupChatMessage != null && tipsView != null) {
      // Empty or null orderTips goes to the else branch, which clears any text left from an
      // earlier message.
      if (!TextUtils.isEmpty(groupChatMessage.orderTips)) {
        try {
          // Percent escapes are decoded and '+' becomes a space, so "a%20b+c" shows as "a b c".
          tipsView.setText(URLDecoder.decode(groupChatMessage.orderTips, "UTF-8"));
        } catch (Exception ex) {
          // Any decoding failure, such as a broken percent escape, shows the undecoded string
          // instead of leaving the view empty.
          tipsView.setText(groupChatMessage.orderTips);
        }
      } else {
        tipsView.setText("");
      }
    }
  }

  public void setModel(GroupChatModel model) {
    this.model = model;
  }

  public void setAccount(UserInfo account) {
    this.account = account;
  }
}
