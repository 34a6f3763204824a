/*
 * Renders one outgoing text message in the group chat as a right-aligned row with white text and a
 * hidden sender name. Construction inflates the row layout and caches its child views; setModel
 * and setAccount store state, and setGroupChatMessage binds the message in place, updating the
 * status indicators, text and time, starting image loads through ImManager and attaching content
 * click handlers. The model is read during binding, so setModel must come before
 * setGroupChatMessage for the designer icon and long-click handler to see it. Pending image loads
 * from a previous bind are cancelled before new ones start.
 */
package com.valnorix.higo.ui.group_chat.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppConfig;
import com.valnorix.higo.background.model.user.UserInfo;
import com.valnorix.higo.im.ImManager;
import com.valnorix.higo.ui.group_chat.GroupChatMessage;
import com.valnorix.higo.ui.group_chat.GroupChatModel;
import com.valnorix.higo.ui.group_chat.listener.ContentClickListener;
import com.valnorix.higo.ui.group_chat.listener.ContentLongClickListener;
import com.valnorix.higo.utils.DateUtils;

/**
 * 聊天群   文字 右侧
 */
public class ViewGroupChatTextRight extends LinearLayout {

    /**
     * Cast to Activity when building the listeners, so the view needs an Activity context.
     */
    private Context context;

    /**
     * Last message passed to setGroupChatMessage, null included.
     */
    private GroupChatMessage message;
    ImageView avatarView;
    ImageView designerView;
    TextView fromText;
    private TextView contentText;
    private TextView sendTimeText;
    private View containerView;
    private LinearLayout timeLayout;
    private LinearLayout sendingLayout;
    private ProgressBar sendingProgress;
    private ImageView sendFailedView;

    /**
     * Handles for the image loads of the bound message, kept so a rebind can cancel them.
     */
    private ImManager.ImCallback designerRequest;
    private ImManager.ImCallback avatarRequest;

    private GroupChatModel model;
    private UserInfo account;


    public ViewGroupChatTextRight(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ViewGroupChatTextRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with attachToRoot true places the layout's children inside this LinearLayout so
     * findViewById finds them.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.item_groupchat_msg_right_text, this, true);
        avatarView = (ImageView) findViewById(R.id.ivAvatar);
        designerView = (ImageView) findViewById(R.id.ivDesigner);
        fromText = (TextView) findViewById(R.id.chat_from);
        // INVISIBLE rather than GONE hides the sender name while keeping its space in the layout;
        // the name is still set on every bind.
        fromText.setVisibility(View.INVISIBLE);
        contentText = (TextView) findViewById(R.id.chat_text);
        sendTimeText = (TextView) findViewById(R.id.chat_send_time);
        containerView = findViewById(R.id.maxContainer);
        timeLayout = (LinearLayout) findViewById(R.id.timeLL);
        sendingLayout = (LinearLayout) findViewById(R.id.chat_sending);
        sendingProgress = (ProgressBar) findViewById(R.id.chat_sending_progress);
        sendFailedView = (ImageView) findViewById(R.id.send_filed);
        // Division runs before multiplication: 1080 / 7 = 154, then 154 * 4 = 616 pixels.
        int maxWidth = AppConfig.screenWidth / 7 * 4;
        contentText.setMaxWidth(maxWidth);
        // White text, where the left-hand row uses common_gray.
        contentText.setTextColor(context.getResources().getColor(R.color.white));
    }

    public GroupChatMessage getGroupChatMessage() {
        return message;
    }

    /**
     * Binds inline; a null message is stored but leaves the display unchanged, and statuses other
     * than -1, 0 and 1 keep the previous indicator visibility.
     */
    public void setGroupChatMessage(GroupChatMessage msg) {

        message = msg;
        if (message != null) {

            // status: -1 failed, 0 sending, 1 sent
            if (message.status == -1) {
                timeLayout.setVisibility(GONE);
                sendingLayout.setVisibility(VISIBLE);
                sendingProgress.setVisibility(GONE);
                sendFailedView.setVisibility(VISIBLE);
            } else if (message.status == 0) {
                timeLayout.setVisibility(GONE);
                sendingLayout.setVisibility(VISIBLE);
                sendingProgress.setVisibility(VISIBLE);
                sendFailedView.setVisibility(GONE);
            } else if (message.status == 1) {
                timeLayout.setVisibility(VISIBLE);
                sendingLayout.setVisibility(GONE);
                sendingProgress.setVisibility(GONE);
                sendFailedView.setVisibility(GONE);
            }
            fromText.setText(message.fromName);
            contentText.setText(message.content);
            sendTimeText.setText(DateUtils.formatChatTime(message.sendTime));
            // Cancel the previous message's loads before issuing new ones so only the current
            // requests remain live.
            if (avatarRequest != null) {
                avatarRequest.cancel();
            }
            if (designerRequest != null) {
                designerRequest.cancel();
            }

            // Unlike the left-hand row, the avatar load starts even when message.avatar is empty.
            avatarRequest = new RightAvatarCallback2(this);
            ImManager.loadAvatar(getContext(), message.avatar, avatarRequest);
            // Requires a model, a non-empty group designer icon and a non-empty account token; the
            // callback here also receives the message.
            if (model != null && !TextUtils.isEmpty(model.groupInfo.designerIcon) && !TextUtils.isEmpty(HiGo.getInstance().getAccount
                    ().token)) {
                designerRequest = new RightDesignerCallback(this, message);
                ImManager.loadDesignerIcon(getContext(), model.groupInfo.designerIcon, designerRequest);
            }
            // Handlers are rebuilt per bind; this row attaches no avatar click listener.
            containerView.setOnClickListener(new ContentClickListener((Activity) context, message));
            containerView.setOnLongClickListener(new ContentLongClickListener((Activity) context,
                    message, model));
        }
    }

    /**
     * Read during binding, so call it before setGroupChatMessage.
     */
    public void setModel(GroupChatModel model) {
        this.model = model;
    }

    /**
     * Only stored by this view.
     */
    public void setAccount(UserInfo account) {
        this.account = account;
    }


}
