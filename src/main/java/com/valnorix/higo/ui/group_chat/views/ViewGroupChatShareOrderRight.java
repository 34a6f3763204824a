/*
 * Renders an outgoing shared-order message in a group chat: a square shared picture four sevenths
 * of the screen wide, a fixed red title, the shared description, and a hidden sender name. After
 * setModel, setGroupChatMessage maps the send status to the time and sending areas, fills the
 * texts and loads the shared image. It loads the avatar straight from the message and attaches
 * click and long-click listeners to the content. Each bind cancels the callbacks of the previous
 * one and starts a sender profile request plus, when a group id is present, a group member
 * request.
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
import com.valnorix.higo.ui.group_chat.listener.ContentClickListener;
import com.valnorix.higo.ui.group_chat.listener.ContentLongClickListener;
import com.valnorix.higo.utils.DateUtils;
import com.valnorix.higo.utils.ImageOptions;

public class ViewGroupChatShareOrderRight extends LinearLayout {

        private TextView sendTime, shareOrderDesc, shareOrderName;
        TextView senderName;
        ImageView avatar;
        ImageView designerIcon;

        private View shareOrderInfo;
        private ImageView picture;
        private GroupChatMessage message;
        private LinearLayout timeLayout;
        private FrameLayout sendingLayout;
        private ProgressBar sendingProgress;
        private ImageView sendFailedIcon;
        /**
         * Side length in pixels of the square shared picture, computed in init and used for the
         * info block width.
         */
        private int imageSize;

        private Activity activity;
        private GroupChatModel model;
        private UserInfo account;

        private View content;
        private View maxContainer;
        private ImManager.ImCallback imCallback;
        /**
         * Callbacks of the latest bind, cancelled at the start of the next one; imCallbackOther
         * belongs to the sender profile request and imCallback to the group member request.
         */
        private ImManager.ImCallback imCallbackOther;

    public ViewGroupChatShareOrderRight(Context context) {
        super(context);
        init(context);
    }

    public ViewGroupChatShareOrderRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * TargetApi only suppresses lint for the three-argument LinearLayout constructor, which needs
     * API 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ViewGroupChatShareOrderRight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

        private void init(Context context) {
            // Only an Activity context works here; anything else makes this cast throw
            // ClassCastException.
            this.activity = (Activity) context;
            LayoutInflater.from(context).inflate(R.layout.item_groupchat_msg_right_share_order, this,
                    true);
            shareOrderName = (TextView) findViewById(R.id.shareOrderName);
            shareOrderName.setTextColor(context.getResources().getColor(R.color.common_red));
            shareOrderDesc = (TextView) findViewById(R.id.shareOrder_desc);
            picture = (ImageView) findViewById(R.id.imageView);
            shareOrderInfo = findViewById(R.id.shareOrder_info);

            content = findViewById(R.id.chat_content);

            // The content view is forced visible in code, whatever visibility the layout declares.
            content.setVisibility(View.VISIBLE);
            avatar = (ImageView) findViewById(R.id.ivAvatar);
            designerIcon = (ImageView) findViewById(R.id.ivDesigner);
            senderName = (TextView) findViewById(R.id.chat_from);
            // INVISIBLE keeps the name's space in the row while hiding it; setGroupChatMessage
            // still writes the sender name.
            senderName.setVisibility(View.INVISIBLE);

            sendTime = (TextView) findViewById(R.id.chat_send_time);

            maxContainer = findViewById(R.id.maxContainer);
            timeLayout = (LinearLayout) findViewById(R.id.timeLL);
            sendingLayout = (FrameLayout) findViewById(R.id.sendingFL);
            sendingProgress = (ProgressBar) findViewById(R.id.chat_sending_progress);
            sendFailedIcon = (ImageView) findViewById(R.id.send_filed);

            // Division first, then the multiply: a 720 pixel screen gives 720 / 7 = 102 and 102 *
            // 4 = 408 pixels per side.
            int size = AppConfig.screenWidth / 7 * 4;
            ViewGroup.LayoutParams params = picture.getLayoutParams();

            params.width = size;
            params.height = size;

            picture.setLayoutParams(params);
            imageSize = size;
            // The info block is 11 pixels narrower than the picture, and the 11 pixel right margin
            // mirrors the incoming layout; with a 408 pixel picture it is 397 wide plus 11 of
            // margin, 408 in total.
            LayoutParams shareOrderInfoParams = new LayoutParams(imageSize - 11, LayoutParams.WRAP_CONTENT);
            shareOrderInfoParams.setMargins(0, 0, 11, 0);
            shareOrderInfo.setLayoutParams(shareOrderInfoParams);
        }


    /**
     * A null message is stored but nothing is redrawn, so the views keep whatever the previous
     * bind set.
     */
    public void setGroupChatMessage(GroupChatMessage msg) {
        this.message = msg;
        if (message != null) {
            // -1 shows the failed icon, 0 the spinner and 1 the send time row; other values change
            // no visibility.
            if (message.sendStatus == -1) {
                timeLayout.setVisibility(GONE);
                sendingLayout.setVisibility(VISIBLE);
                sendingProgress.setVisibility(GONE);
                sendFailedIcon.setVisibility(VISIBLE);
            } else if (message.sendStatus == 0) {
                timeLayout.setVisibility(GONE);
                sendingLayout.setVisibility(VISIBLE);
                sendingProgress.setVisibility(VISIBLE);
                sendFailedIcon.setVisibility(GONE);
            } else if (message.sendStatus == 1) {
                timeLayout.setVisibility(VISIBLE);
                sendingLayout.setVisibility(GONE);
            }
            // A fixed title string is set on every bind, and a null description displays as empty
            // text.
            shareOrderName.setText("晒单啦");
            shareOrderDesc.setText(msg.shareOrderDesc);

            loadPicture();

            sendTime.setText(DateUtils.formatChatTime(message.timestamp));
            senderName.setText(message.senderName);

            // The avatar is fetched from the message's avatarUrl with the avatar display options,
            // not through a profile lookup.
            HiGo.getInstance().getImageLoader().displayImage(message.avatarUrl, avatar, ImageOptions.avatarOptions);
            HiGo.getInstance().getImageLoader().displayImage(message.avatarUrl, avatar, ImageOptions.avatarOptions);

            // Previous callbacks are cancelled before the fields are overwritten, because
            // afterwards nothing would still reference them.
            if (imCallbackOther != null) {
                imCallbackOther.cancel();
            }

            if (imCallback != null) {
                imCallback.cancel();
            }

            imCallbackOther = new ShareOrderRightOtherCallback(this);
            ImManager.loadUserProfile(getContext(), message.senderId,
                    imCallbackOther);

            // Without an injected model, a non-empty group id or a current account user id, no
            // group member request is made and imCallback keeps the callback cancelled above.
            if (model != null) {

                if (!TextUtils.isEmpty(model.groupInfo.groupId) && !TextUtils.isEmpty(HiGo.getInstance().getAccount().userId)) {

                    imCallback = new ShareOrderRightCallback(this, message);
                    ImManager.loadGroupMemberProfile(getContext(),
                            model.groupInfo.groupId, imCallback);
                }
            }

            // The listeners capture message and model at bind time; a model set later is only seen
            // after the next bind.
            maxContainer.setOnClickListener(new ContentClickListener(activity, message));
            maxContainer.setOnLongClickListener(new ContentLongClickListener(activity, message, model));
        }
    }

        /**
         * Uses only the shared order image URL; when it is empty, the picture keeps just the white
         * background and no load starts.
         */
        private void loadPicture() {
            picture.setBackgroundColor(getResources().getColor(R.color.common_white));
            if (!TextUtils.isEmpty(message.shareOrderImage)) {
                HiGo.getInstance().getImageLoader().displayImage(message.shareOrderImage, picture, ImageOptions.pictureOptions);
            }
        }

        /**
         * Call before setGroupChatMessage, since the long-click listener and the group member
         * lookup read model there.
         */
        public void setModel(GroupChatModel model) {
            this.model = model;
        }

        public void setAccount(UserInfo account) {
            this.account = account;
        }
    }
