/*
 * Shows a one-line system tip in the group chat, such as a member joining or leaving, from the
 * message's text. The layout is inflated once at construction. Each setGroupChatMessage stores the
 * message and copies its text into the tip view. The model and account setters only store their
 * values.
 */
package com.valnorix.higo.ui.group_chat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.account.UserInfo;
import com.valnorix.higo.ui.group_chat.GroupChatMessage;
import com.valnorix.higo.ui.group_chat.GroupChatModel;

public class ViewGroupChatEnterExsitTips extends LinearLayout {
  private TextView tipsView;
  private GroupChatMessage groupChatMessage;
  private GroupChatModel model;
  private UserInfo account;
  private Context context;

  public ViewGroupChatEnterExsitTips(Context context) {
    super(context);
    this.context = context;
    initView();
  }

  public ViewGroupChatEnterExsitTips(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initView();
  }

  private void initView() {
    LayoutInflater.from(context).inflate(R.layout.item_groupchat_enter_exit_tips, this, true);
    tipsView = (TextView) findViewById(R.id.tvtips);
  }

  public GroupChatMessage getGroupChatMessage() {
    return groupChatMessage;
  }

  public void setGroupChatMessage(GroupChatMessage item) {
    // The text is refreshed at once, so no separate bind call is needed.
    groupChatMessage = item;
    refreshTips();
  }

  private void refreshTips() {
    // A null message leaves the previous text showing; tipsView is only null if the layout lacks
    // the id.
    if (groupChatMessage != null && tipsView != null) {
      tipsView.setText(groupChatMessage.text);
    }
  }

  public void setModel(GroupChatModel model) {
    this.model = model;
  }

  public void setAccount(UserInfo account) {
    this.account = account;
  }
}
