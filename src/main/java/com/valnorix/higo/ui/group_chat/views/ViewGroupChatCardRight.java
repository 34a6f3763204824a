/*
 * Shows a goods card sent by the current user on the right side of the group chat, with the same
 * binding flow as the left card. initViews inflates the right card layout, forces the chat content
 * visible, hides the sender name and sizes the goods image from the screen width. setData binds
 * one message: send status, goods fields, time, listeners, and the IM user and shop lookups,
 * cancelling the previous bind's callbacks first. setModel and setAccount must come before
 * setData, because the listeners and the shop-lookup check read them at bind time.
 */
package com.valnorix.higo.ui.group_chat.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppConfig;
import com.valnorix.higo.background.model.account.UserInfo;
import com.valnorix.higo.im.ImManager;
import com.valnorix.higo.ui.group_chat.GroupChatMessage;
import com.valnorix.higo.ui.group_chat.GroupChatModel;
import com.valnorix.higo.ui.group_chat.listener.AvatarClickListener;
import com.valnorix.higo.ui.group_chat.listener.ContentClickListener;
import com.valnorix.higo.ui.group_chat.listener.ContentLongClickListener;
import com.valnorix.higo.utils.DateUtils;
import com.valnorix.higo.utils.ImageOptions;
import com.valnorix.higo.utils.TimeFormatUtils;

public class ViewGroupChatCardRight extends LinearLayout {
  private Activity activity;
  private GroupChatModel model;
  private UserInfo account;
  private View maxContainerView;
  private LinearLayout timeLayout;
  private FrameLayout sendingLayout;
  private ProgressBar sendingProgress;
  private ImageView sendFailedView;
  private TextView sendTimeView;
  private TextView goodNameView;
  private TextView priceView;
  private TextView goodDescView;
  private ImageView goodImageView;
  private View goodInfoView;
  private View chatContentView;
  private GroupChatMessage groupChatMessage;
  ImageView avatarView;
  ImageView designerView;
  TextView chatFrom;
  private int imageSize;
  /**
   * Callbacks from the most recent setData; both are cancelled at the start of the next bind.
   */
  private ImManager.ImCallback shopCallback;
  private ImManager.ImCallback avatarCallback;

  public ViewGroupChatCardRight(Context context) {
    super(context);
    initViews(context);
  }

  public ViewGroupChatCardRight(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public ViewGroupChatCardRight(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  private void initViews(Context context) {
    // Only an Activity context works here, since the cast throws ClassCastException for any other
    // Context.
    activity = (Activity) context;
    LayoutInflater.from(context).inflate(R.layout.item_groupchat_msg_right_card, this, true);
    goodNameView = (TextView) findViewById(R.id.goodName);
    priceView = (TextView) findViewById(R.id.priceView);
    goodDescView = (TextView) findViewById(R.id.good_desc);
    goodImageView = (ImageView) findViewById(R.id.imageView);
    goodInfoView = findViewById(R.id.good_info);
    chatContentView = findViewById(R.id.chat_content);
    // The content view is forced visible whatever the layout file sets.
    chatContentView.setVisibility(View.VISIBLE);
    avatarView = (ImageView) findViewById(R.id.ivAvatar);
    designerView = (ImageView) findViewById(R.id.ivDesigner);
    chatFrom = (TextView) findViewById(R.id.chat_from);
    // INVISIBLE keeps the name's space in the layout, unlike GONE. The name is still set in
    // setData, but it stays hidden.
    chatFrom.setVisibility(View.INVISIBLE);
    sendTimeView = (TextView) findViewById(R.id.chat_send_time);
    maxContainerView = findViewById(R.id.maxContainer);
    timeLayout = (LinearLayout) findViewById(R.id.timeLL);
    sendingLayout = (FrameLayout) findViewById(R.id.sendingFL);
    sendingProgress = (ProgressBar) findViewById(R.id.chat_sending_progress);
    sendFailedView = (ImageView) findViewById(R.id.send_filed);
    // With screenWidth 700: 700 / 7 = 100, times 4 gives a 400 square. Dividing first drops the
    // remainder before the multiply.
    int size = AppConfig.screenWidth / 7 * 4;
    ViewGroup.LayoutParams params = goodImageView.getLayoutParams();
    params.width = size;
    params.height = size;
    goodImageView.setLayoutParams(params);
    imageSize = size;

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        imageSize - 10, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The 10 margin is on the right here, mirroring the left card's left margin, and the width is
    // still imageSize minus 10.
    lp.setMargins(0, 0, 10, 0);
    goodInfoView.setLayoutParams(lp);
  }

  public void setData(GroupChatMessage item) {
    groupChatMessage = item;
    if (groupChatMessage != null) {

      // send status: -1 failed, 0 sending, 1 sent
      if (groupChatMessage.sendStatus == -1) {
        // Failed: the spinner is hidden so only the failed icon shows in the sending frame.
        // Unknown status values leave these views untouched.
        timeLayout.setVisibility(View.GONE);
        sendingLayout.setVisibility(View.VISIBLE);
        sendingProgress.setVisibility(View.GONE);
        sendFailedView.setVisibility(View.VISIBLE);
      } else if (groupChatMessage.sendStatus == 0) {
        timeLayout.setVisibility(View.GONE);
        sendingLayout.setVisibility(View.VISIBLE);
        sendingProgress.setVisibility(View.VISIBLE);
        sendFailedView.setVisibility(View.GONE);
      } else if (groupChatMessage.sendStatus == 1) {
        // Sent: the whole sending frame is hidden, so the visibility of its spinner and icon does
        // not matter.
        timeLayout.setVisibility(View.VISIBLE);
        sendingLayout.setVisibility(View.GONE);
      }

      goodNameView.setText(groupChatMessage.goodsName);
      priceView.setText("￥" + TimeFormatUtils.formatPrice(groupChatMessage.goodsPrice));
      goodDescView.setText(groupChatMessage.goodsDesc);

      // Loads the goods image, not the avatar, despite the method name.
      bindAvatar();
      sendTimeView.setText(DateUtils.formatTime(groupChatMessage.sendTime));
      chatFrom.setText(groupChatMessage.fromName);
      avatarView.setOnClickListener(new AvatarClickListener(activity, groupChatMessage, model,account));
      // A rebind cancels both pending callbacks before new requests go out.
      if (avatarCallback != null) {
        avatarCallback.cancel();
      }
      if (shopCallback != null) {
        shopCallback.cancel();
      }
      ImManager.fetchUserInfo(getContext(), groupChatMessage.accountId, (avatarCallback = new RightAvatarCallback(this)));
      // A missing model, an empty shop account id or an empty token skips the shop request. In
      // that case shopCallback keeps the callback already cancelled above.
      if (model != null && !TextUtils.isEmpty(model.groupInfo.shopAccountId) && !TextUtils.isEmpty(
          HiGo.getInstance().getAccount().token)) {
        ImManager.fetchShopUserInfo(getContext(), model.groupInfo.shopAccountId, (shopCallback = new RightShopCallback(this, groupChatMessage)));
      }

      maxContainerView.setOnClickListener(
          new ContentClickListener(activity, groupChatMessage));

      maxContainerView.setOnLongClickListener(
          new ContentLongClickListener(activity, groupChatMessage, model));
    }
  }

  private void bindAvatar() {
    // The background is always reset to white. A load is only started when goodsImage is
    // non-empty.
    goodImageView.setBackgroundColor(getResources().getColor(R.color.common_white));
    if (!TextUtils.isEmpty(groupChatMessage.goodsImage)) HiGo.getInstance()
        .getImageLoader()
        .displayImage(groupChatMessage.goodsImage, goodImageView, ImageOptions.goodsImage);
  }

  /**
   * Read only by the next setData; views that are already bound keep the old model in their
   * listeners.
   */
  public void setModel(GroupChatModel model) {
    this.model = model;
  }

  public void setAccount(UserInfo account) {
    this.account = account;
  }
}
