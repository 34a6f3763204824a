/*
 * Renders an incoming picture message in a group chat as a row inflated from its own layout, with
 * the picture fixed to a square four sevenths of the screen wide. Callers inject the group model
 * and account with setModel and setAccount, then bind a message with setData. setData loads the
 * image, switches the status area between failed, sending and sent, and wires avatar and content
 * click handlers. Each bind also starts a sender profile request and, when a group is known, a
 * group member request, after cancelling the pair started by the previous bind.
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

public class ViewGroupChatPictureLeft extends LinearLayout {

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
     * Callbacks from the latest bind, kept so the next setData call can cancel them before issuing
     * new requests; imCallbackOther tracks the sender profile lookup and imCallback the group
     * member lookup.
     */
    private ImManager.ImCallback imCallback;
    private ImManager.ImCallback imCallbackOther;

    public ViewGroupChatPictureLeft(Context context) {
        super(context);
        init(context);
    }

    public ViewGroupChatPictureLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The context is cast to Activity, so this view must be created from an Activity context or a
     * ClassCastException is thrown. The child lookups only work after inflation, because they
     * search the subtree attached to this layout.
     */
    private void init(Context context) {
        this.activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.item_groupchat_msg_left_pic, this,
                true);
        picture = (ImageView) findViewById(R.id.imageView);
        content = findViewById(R.id.chat_content);
        senderName = (TextView) findViewById(R.id.chat_from);
        sendTime = (TextView) findViewById(R.id.chat_send_time);
        avatar = (ImageView) findViewById(R.id.ivAvatar);
        designerIcon = (ImageView) findViewById(R.id.ivDesigner);
        maxContainer = findViewById(R.id.maxContainer);
        timeLayout = (LinearLayout) findViewById(R.id.timeLL);
        sendingLayout = (LinearLayout) findViewById(R.id.chat_sending);
        sendingProgress = (ProgressBar) findViewById(R.id.chat_sending_progress);
        sendFailedIcon = (ImageView) findViewById(R.id.send_filed);

        // Integer division runs before the multiply, so a 1080 pixel wide screen gives 1080 / 7 =
        // 154, then 154 * 4 = 616 pixels for both width and height.
        int size = AppConfig.screenWidth / 7 * 4;
        ViewGroup.LayoutParams params = picture.getLayoutParams();

        params.width = size;
        params.height = size;

        picture.setLayoutParams(params);
    }

    /**
     * A null message only clears the stored reference, and every child view keeps showing the
     * previous bind.
     */
    public void setData(GroupChatMessage msg) {
        this.message = msg;
        if (message != null) {
            loadPicture();

            // Status -1 shows the failed icon, 0 the spinner and 1 the send time; any other value
            // leaves these views as the previous bind set them.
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

            // Earlier callbacks are cancelled before the fields are overwritten, because after
            // that no reference to them would remain for cancelling.
            if (imCallbackOther != null) {
                imCallbackOther.cancel();
            }

            if (imCallback != null) {
                imCallback.cancel();
            }

            imCallbackOther = new PictureLeftOtherCallback(this);
            ImManager.loadUserProfile(getContext(), message.senderId,
                    imCallbackOther);

            // The group member request is made only when a model was injected, its group id is
            // non-empty and the current account has a user id; otherwise imCallback keeps the
            // callback just cancelled.
            if (model != null) {

                if (!TextUtils.isEmpty(model.groupInfo.groupId) && !TextUtils.isEmpty(HiGo.getInstance().getAccount().userId)) {

                    imCallback = new PictureLeftCallback(this, message);
                    ImManager.loadGroupMemberProfile(getContext(),
                            model.groupInfo.groupId, imCallback);
                }
            }

            // Both listeners capture message and model as they are now, so a later setModel only
            // reaches them on the next setData.
            maxContainer.setOnClickListener(new ContentClickListener(activity, message));
            maxContainer.setOnLongClickListener(new ContentLongClickListener(activity, message, model));
        }
    }

    /**
     * Prefers the local file when its path is set and the file exists, and falls back to imageUrl
     * otherwise; with both empty, only the white background is applied and no load starts.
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
     * Call before setData, which reads model for the avatar listener, the long-click listener and
     * the group member lookup.
     */
    public void setModel(GroupChatModel model) {
        this.model = model;
    }

    public void setAccount(UserInfo account) {
        this.account = account;
    }
}
