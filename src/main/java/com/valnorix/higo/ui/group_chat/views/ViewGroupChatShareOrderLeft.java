/*
 * Renders an incoming shared-order message in a group chat: a square picture four sevenths of the
 * screen wide, with a fixed red title and the shared description in an info block sized to match.
 * Callers set the group model and account, then call setGroupChatMessage. That call maps the send
 * status to the time and sending areas, fills the texts and loads the shared image. It also sets
 * the avatar and content listeners and replaces the previous bind's profile callbacks with new
 * sender and group member requests.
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

public class ViewGroupChatShareOrderLeft extends LinearLayout {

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
     * Side length of the square picture in pixels, set once in init and used to size the info
     * block.
     */
    private int imageSize;

    private Activity activity;
    private GroupChatModel model;
    private UserInfo account;

    private View content;
    private View maxContainer;
    private ImManager.ImCallback imCallback;
    /**
     * Callbacks from the latest bind; imCallbackOther serves the sender profile request and
     * imCallback the group member request, and both are cancelled on the next bind.
     */
    private ImManager.ImCallback imCallbackOther;

    public ViewGroupChatShareOrderLeft(Context context) {
        super(context);
        init(context);
    }

    public ViewGroupChatShareOrderLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * TargetApi only silences lint for the three-argument LinearLayout constructor, which exists
     * from API 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ViewGroupChatShareOrderLeft(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The cast makes an Activity context mandatory; any other context throws
        // ClassCastException.
        this.activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.item_groupchat_msg_left_share_order, this,
                true);

        shareOrderName = (TextView) findViewById(R.id.shareOrderName);
        shareOrderName.setTextColor(context.getResources().getColor(R.color.common_red));
        shareOrderDesc = (TextView) findViewById(R.id.shareOrder_desc);
        picture = (ImageView) findViewById(R.id.imageView);
        shareOrderInfo = findViewById(R.id.shareOrder_info);

        content = findViewById(R.id.chat_content);

        senderName = (TextView) findViewById(R.id.chat_from);

        sendTime = (TextView) findViewById(R.id.chat_send_time);
        avatar = (ImageView) findViewById(R.id.ivAvatar);
        designerIcon = (ImageView) findViewById(R.id.ivDesigner);
        maxContainer = findViewById(R.id.maxContainer);
        timeLayout = (LinearLayout) findViewById(R.id.timeLL);
        // In this layout the sending area is a FrameLayout found under its own id, unlike the
        // LinearLayout used by the picture rows.
        sendingLayout = (FrameLayout) findViewById(R.id.sendingFL);
        sendingProgress = (ProgressBar) findViewById(R.id.chat_sending_progress);
        sendFailedIcon = (ImageView) findViewById(R.id.send_filed);

        // Integer math truncates before multiplying: 1080 / 7 = 154 and 154 * 4 = 616 pixels per
        // side.
        int size = AppConfig.screenWidth / 7 * 4;
        ViewGroup.LayoutParams params = picture.getLayoutParams();

        params.width = size;
        params.height = size;

        picture.setLayoutParams(params);
        imageSize = size;
        // The info block is 11 pixels narrower than the picture and shifted right by an 11 pixel
        // left margin, so with a 616 pixel picture it is 605 wide and ends at the same 616 pixel
        // edge.
        LayoutParams shareOrderInfoParams = new LayoutParams(imageSize - 11, LayoutParams.WRAP_CONTENT);
        shareOrderInfoParams.setMargins(11, 0, 0, 0);
        shareOrderInfo.setLayoutParams(shareOrderInfoParams);
    }

    /**
     * A null message is stored and nothing else changes, so the views keep the previous bind's
     * content.
     */
    public void setGroupChatMessage(GroupChatMessage msg) {
        this.message = msg;
        if (message != null) {
            // -1 shows the failed icon, 0 the spinner and 1 the send time; any other status leaves
            // these visibilities from the previous bind.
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
            // The title is a fixed string written on every bind; a null description shows as empty
            // text in the TextView.
            shareOrderName.setText("晒单啦");
            shareOrderDesc.setText(msg.shareOrderDesc);

            loadPicture();

            sendTime.setText(DateUtils.formatChatTime(message.timestamp));
            senderName.setText(message.senderName);
            avatar.setOnClickListener(new AvatarClickListener(activity, message, model, account));

            // Cancel the previous bind's callbacks while the fields still reference them; once
            // replaced they could not be cancelled.
            if (imCallbackOther != null) {
                imCallbackOther.cancel();
            }

            if (imCallback != null) {
                imCallback.cancel();
            }

            imCallbackOther = new ShareOrderLeftOtherCallback(this);
            ImManager.loadUserProfile(getContext(), message.senderId,
                    imCallbackOther);

            // The group member request is issued only with an injected model, a non-empty group id
            // and a current account user id; otherwise imCallback keeps the callback cancelled
            // above.
            if (model != null) {

                if (!TextUtils.isEmpty(model.groupInfo.groupId) && !TextUtils.isEmpty(HiGo.getInstance().getAccount().userId)) {

                    imCallback = new ShareOrderLeftCallback(this, message);
                    ImManager.loadGroupMemberProfile(getContext(),
                            model.groupInfo.groupId, imCallback);
                }
            }

            // The listeners capture the current message and model, so changes made with setModel
            // after this call apply only on the next bind.
            maxContainer.setOnClickListener(new ContentClickListener(activity, message));
            maxContainer.setOnLongClickListener(new ContentLongClickListener(activity, message, model));
        }
    }

    /**
     * Only the shared order image URL is used; when it is empty, the picture just gets a white
     * background and no load starts.
     */
    private void loadPicture() {
        picture.setBackgroundColor(getResources().getColor(R.color.common_white));
        if (!TextUtils.isEmpty(message.shareOrderImage)) {
            HiGo.getInstance().getImageLoader().displayImage(message.shareOrderImage, picture, ImageOptions.pictureOptions);
        }
    }

    /**
     * Call before setGroupChatMessage, which passes model to the avatar and long-click listeners
     * and checks it for the group member lookup.
     */
    public void setModel(GroupChatModel model) {
        this.model = model;
    }

    public void setAccount(UserInfo account) {
        this.account = account;
    }
}
