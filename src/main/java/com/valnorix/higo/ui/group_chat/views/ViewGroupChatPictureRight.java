/*
 * Renders an outgoing picture message in a group chat as a row inflated from its own layout, with
 * the sender name hidden and the picture fixed to a square four sevenths of the screen wide. After
 * setModel and setAccount inject the group model and account, setData binds one message. It loads
 * the picture from a local file or a URL, maps the send status onto the time and sending areas,
 * and attaches avatar and content listeners. It also cancels the previous bind's profile callbacks
 * and starts a sender profile request plus, when a group id is known, a group member request.
 */
package com.valnorix.higo.ui.group_chat.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.File;

public class ViewGroupChatPictureRight extends LinearLayout {

    private TextView sendTime;
    TextView senderName;
    ImageView avatar;
    ImageView designerIcon;
    private ImageView picture;
    private GroupChatMessage message;
    private LinearLayout timeLayout;
    private LinearLayout sendingLayout;
    private ProgressBar sendingProgress;
    private ImageView sendFailedIcon;

    private Activity activity;
    private GroupChatModel model;
    private UserInfo account;

    private View content;
    private View maxContainer;
    /**
     * Hold the callbacks of the most recent bind so they can be cancelled when the view is bound
     * again; imCallbackOther belongs to the sender profile request and imCallback to the group
     * member request.
     */
    private ImManager.ImCallback imCallback;
    private ImManager.ImCallback imCallbackOther;

    public ViewGroupChatPictureRight(Context context) {
        super(context);
        init(context);
    }

    public ViewGroupChatPictureRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Requires an Activity context because of the cast below; any other context throws
     * ClassCastException. The lookups must follow inflation because they search the attached
     * layout.
     */
    private void init(Context context) {
        this.activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.item_groupchat_msg_right_pic, this,
                true);
        picture = (ImageView) findViewById(R.id.imageView);

        content = findViewById(R.id.chat_content);

        senderName = (TextView) findViewById(R.id.chat_from);
        // INVISIBLE rather than GONE hides the name but keeps its space in the layout; setData
        // still writes the sender name into it.
        senderName.setVisibility(View.INVISIBLE);

        sendTime = (TextView) findViewById(R.id.chat_send_time);
        avatar = (ImageView) findViewById(R.id.ivAvatar);
        designerIcon = (ImageView) findViewById(R.id.ivDesigner);
        maxContainer = findViewById(R.id.maxContainer);
        timeLayout = (LinearLayout) findViewById(R.id.timeLL);
        sendingLayout = (LinearLayout) findViewById(R.id.chat_sending);
        sendingProgress = (ProgressBar) findViewById(R.id.chat_sending_progress);
        sendFailedIcon = (ImageView) findViewById(R.id.send_filed);

        // The division truncates first: a 720 pixel screen gives 720 / 7 = 102, then 102 * 4 = 408
        // pixels per side.
        int size = AppConfig.screenWidth / 7 * 4;
        ViewGroup.LayoutParams params = picture.getLayoutParams();

        params.width = size;
        params.height = size;

        picture.setLayoutParams(params);
    }

    /**
     * Passing null stores it and returns, leaving every child view as the last bind left it.
     */
    public void setData(GroupChatMessage msg) {
        this.message = msg;
        if (message != null) {
            loadPicture();

            // Status -1 shows the failed icon, 0 the progress spinner and 1 the send time row;
            // other values change no visibility, so the previous state stays.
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
            sendTime.setText(DateUtils.formatChatTime(message.timestamp));
            senderName.setText(message.senderName);
            avatar.setOnClickListener(new AvatarClickListener(activity, message, model, account));

            // The old callbacks are cancelled before their fields are replaced, since once
            // overwritten they could no longer be reached for cancelling.
            if (imCallbackOther != null) {
                imCallbackOther.cancel();
            }

            if (imCallback != null) {
                imCallback.cancel();
            }

            imCallbackOther = new PictureRightOtherCallback(this);
            ImManager.loadUserProfile(getContext(), message.senderId,
                    imCallbackOther);

            // The group member lookup needs an injected model, a non-empty group id and a
            // logged-in account with a user id; without them imCallback still points to the
            // cancelled callback.
            if (model != null) {

                if (!TextUtils.isEmpty(model.groupInfo.groupId) && !TextUtils.isEmpty(HiGo.getInstance().getAccount().userId)) {

                    imCallback = new PictureRightCallback(this, message);
                    ImManager.loadGroupMemberProfile(getContext(),
                            model.groupInfo.groupId, imCallback);
                }
            }

            // The listeners receive message and model at bind time, so a model injected later only
            // takes effect on the next setData.
            maxContainer.setOnClickListener(new ContentClickListener(activity, message));
            maxContainer.setOnLongClickListener(new ContentLongClickListener(activity, message, model));
        }
    }

    /**
     * The local file wins when its path is set and it exists on disk, and imageUrl is the
     * fallback; when both are empty, the view only gets a white background and no load is started.
     */
    private void loadPicture() {
        picture.setBackgroundColor(getResources().getColor(R.color.common_white));
        if (!TextUtils.isEmpty(message.imageUrl) || !TextUtils.isEmpty(message.localPath)) {
            if (!TextUtils.isEmpty(message.localPath)) {
                if (new File(message.localPath).exists()) {
                    HiGo.getInstance().getImageLoader().displayImage(ImageOptions.toFileUri(message.localPath), picture, ImageOptions.pictureOptions);
                } else if (!TextUtils.isEmpty(message.imageUrl)) {
                    HiGo.getInstance().getImageLoader().displayImage(message.imageUrl, picture, ImageOptions.pictureOptions);
                }
            } else if (!TextUtils.isEmpty(message.imageUrl)) {
                HiGo.getInstance().getImageLoader().displayImage(message.imageUrl, picture, ImageOptions.pictureOptions);
            }
        }
    }

    /**
     * Call before setData, since the avatar listener, the long-click listener and the group member
     * request all read model there.
     */
    public void setModel(GroupChatModel model) {
        this.model = model;
    }

    public void setAccount(UserInfo account) {
        this.account = account;
    }
}
