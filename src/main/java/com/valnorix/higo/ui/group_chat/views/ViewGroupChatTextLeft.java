/*
 * Renders one incoming text message in the group chat as a left-aligned row. Construction inflates
 * the row layout and caches its child views. setModel and setAccount store the group model and
 * user account, and setGroupChatMessage then binds a message: it sets the status indicators,
 * sender, text and time, starts avatar and designer-icon loads through ImManager, and attaches
 * click handlers. Binding reads model and account only at that moment, so both setters must run
 * before setGroupChatMessage for their values to reach the listeners and the designer-icon check.
 * A row can be rebound to another message, so loads still pending from the previous message are
 * cancelled first.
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
import com.valnorix.higo.ui.group_chat.listener.AvatarClickListener;
import com.valnorix.higo.ui.group_chat.listener.ContentClickListener;
import com.valnorix.higo.ui.group_chat.listener.ContentLongClickListener;
import com.valnorix.higo.utils.DateUtils;

/**
 * 聊天群  文字信息  左侧
 */
public class ViewGroupChatTextLeft extends LinearLayout {

    /**
     * Kept from the constructor and cast to Activity on every bind, so this view must be created
     * with an Activity context.
     */
    private Context context;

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
     * Handles for the image loads of the bound message, kept so the next bind can cancel them.
     */
    private ImManager.ImCallback designerRequest;
    private ImManager.ImCallback avatarRequest;

    /**
     * Last message passed to setGroupChatMessage, null included.
     */
    GroupChatMessage message;

    /**
     * Set through setModel; while null, binding skips the designer icon and the listeners receive
     * null.
     */
    private GroupChatModel model;
    private UserInfo account;


    public ViewGroupChatTextLeft(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ViewGroupChatTextLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with attachToRoot true makes the layout's children children of this LinearLayout,
     * which is why findViewById can resolve them directly.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.item_groupchat_msg_left_text, this, true);
        avatarView = (ImageView) findViewById(R.id.ivAvatar);
        designerView = (ImageView) findViewById(R.id.ivDesigner);
        fromText = (TextView) findViewById(R.id.chat_from);
        contentText = (TextView) findViewById(R.id.chat_text);
        sendTimeText = (TextView) findViewById(R.id.chat_send_time);
        containerView = findViewById(R.id.maxContainer);
        timeLayout = (LinearLayout) findViewById(R.id.timeLL);
        sendingLayout = (LinearLayout) findViewById(R.id.chat_sending);
        sendingProgress = (ProgressBar) findViewById(R.id.chat_sending_progress);
        sendFailedView = (ImageView) findViewById(R.id.send_filed);
        // The integer division runs first: a 1080-pixel screen gives 1080 / 7 = 154, then 154 * 4
        // = 616, just under four sevenths of the width.
        int maxWidth = AppConfig.screenWidth / 7 * 4;
        contentText.setMaxWidth(maxWidth);
        contentText.setTextColor(context.getResources().getColor(R.color.common_gray));
    }

    public GroupChatMessage getGroupChatMessage() {
        return message;
    }

    /**
     * Stores the message and redraws at once; a null message is stored but leaves the displayed
     * content unchanged.
     */
    public void setGroupChatMessage(GroupChatMessage msg) {
        message = msg;
        bindMessage();
    }

    private void bindMessage() {
        // Only statuses -1, 0 and 1 touch the indicators; any other value keeps whatever
        // visibility the previous bind set.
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
            // The listener takes model and account as they are now; setting them after this bind
            // does not reach it.
            avatarView.setOnClickListener(new AvatarClickListener((Activity) context, message, model,
                    account));

            // Loads started for the previous message are cancelled before new ones are issued, so
            // only the current message's requests stay live.
            if (avatarRequest != null) {
                avatarRequest.cancel();
            }
            if (designerRequest != null) {
                designerRequest.cancel();
            }
            // With no avatar URL no load starts, and avatarRequest still holds the callback
            // cancelled just above.
            if (!TextUtils.isEmpty(message.avatar)) {
                avatarRequest = new LeftAvatarCallback2(this);
                ImManager.loadAvatar(getContext(), message.avatar, avatarRequest);
            }

            // The designer icon loads only when a model is set, the group has a designer icon and
            // the current account has a non-empty token.
            if (model != null && !TextUtils.isEmpty(model.groupInfo.designerIcon) && !TextUtils.isEmpty(HiGo.getInstance().getAccount
                    ().token)) {
                designerRequest = new LeftDesignerCallback(this);
                ImManager.loadDesignerIcon(getContext(), model.groupInfo.designerIcon, designerRequest);
            }
            // Click and long-click handlers are rebuilt on every bind so they point at the current
            // message and model.
            containerView.setOnClickListener(new ContentClickListener((Activity) context, message));
            containerView.setOnLongClickListener(new ContentLongClickListener((Activity) context,
                    message, model));
        }
    }

    /**
     * Read only while binding, so call it before setGroupChatMessage.
     */
    public void setModel(GroupChatModel model) {
        this.model = model;
    }

    /**
     * Only handed to the avatar click listener at bind time, so call it before
     * setGroupChatMessage.
     */
    public void setAccount(UserInfo account) {
        this.account = account;
    }


}
