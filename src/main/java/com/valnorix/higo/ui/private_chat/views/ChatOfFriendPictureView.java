/*
 * Renders an image message that the friend sent, on the left of a private chat, with the picture,
 * send time, avatar and send-status indicators. setChatMessage binds a message, and loadPicture
 * chooses between a local file and a remote URL. The same preference decides what a tap on the
 * container opens in the listener's image preview. The view is its own click listener, registered
 * once in init, so a tap always acts on the most recently bound message. The activity and listener
 * are taken from the context only in the constructor that takes a FriendUserInfo.
 */
package com.valnorix.higo.ui.private_chat.views;

import android.content.Context;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppConfig;
import com.valnorix.higo.background.model.friend.FriendUserInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.private_chat.ChatActionListener;
import com.valnorix.higo.ui.private_chat.ChatMessage;
import com.valnorix.higo.utils.DateUtils;
import com.valnorix.higo.utils.ImageOptions;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;

public class ChatOfFriendPictureView extends FrameLayout implements View.OnClickListener
{
    private ImageLoader imageLoader;
    private BaseActivity activity;

    private TextView fromView;
    private TextView timeView;
    private ImageView pictureView;
    private ImageView avatarView;
    private ImageView designerView;
    private View maxContainer;

    private LinearLayout timeLayout;
    private LinearLayout sendingLayout;
    private ProgressBar sendingProgress;
    private ImageView sendFailedView;
    private ChatMessage message;
    private FriendUserInfo userInfo;

    /**
     * Receives preview requests; only the FriendUserInfo constructor sets it.
     */
    private ChatActionListener listener;

    public ChatOfFriendPictureView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public ChatOfFriendPictureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ChatOfFriendPictureView(Context context, FriendUserInfo userInfo)
    {
        super(context);
        this.userInfo = userInfo;
        // Both casts throw ClassCastException unless the context is a BaseActivity that implements
        // ChatActionListener.
        activity = (BaseActivity) context;
        listener = (ChatActionListener) context;
        init(context);
    }

    private void init(Context context)
    {
        imageLoader = HiGo.getInstance().getImageLoader();

        LayoutInflater.from(context).inflate(R.layout.view_chat_from_pic_msg_left, this, true);
        pictureView = (ImageView) findViewById(R.id.imageView);
        fromView = (TextView) findViewById(R.id.chat_from);
        fromView.setVisibility(View.INVISIBLE);

        timeView = (TextView) findViewById(R.id.chat_send_time);
        avatarView = (ImageView) findViewById(R.id.ivAvatar);
        designerView = (ImageView) findViewById(R.id.ivDesigner);
        designerView.setVisibility(View.GONE);
        maxContainer = findViewById(R.id.maxContainer);
        // Registered once here rather than on each bind, because onClick reads the message field
        // at tap time.
        maxContainer.setOnClickListener(this);
        timeLayout = (LinearLayout) findViewById(R.id.timeLL);
        sendingLayout = (LinearLayout) findViewById(R.id.chat_sending);
        sendingProgress = (ProgressBar) findViewById(R.id.chat_sending_progress);
        sendFailedView = (ImageView) findViewById(R.id.send_filed);
        // Integer division first: a 1080-pixel-wide screen gives a 616-pixel square picture.
        int size = AppConfig.screenWidth / 7 * 4;
        ViewGroup.LayoutParams layoutParams = pictureView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        pictureView.setLayoutParams(layoutParams);
    }

    /**
     * A local copy is preferred. If localPath is set and the file exists, its file URI is loaded.
     * If the file is gone, imageUrl is loaded instead, and imageUrl alone is loaded when localPath
     * is empty. For example, a deleted local file plus a set imageUrl loads the remote image. With
     * neither set, only the white background is painted.
     */
    private void loadPicture()
    {
        pictureView.setBackgroundColor(getResources().getColor(R.color.common_white));
        if (!TextUtils.isEmpty(message.localPath) || !TextUtils.isEmpty(message.imageUrl))
        {
            if (!TextUtils.isEmpty(message.localPath))
            {
                File file = new File(message.localPath);
                if (file.exists())
                {
                    HiGo.getInstance().getImageLoader().displayImage(ImageOptions.fileUri(message.localPath), pictureView, ImageOptions.imageOptions);
                } else if (!TextUtils.isEmpty(message.imageUrl))
                {
                    HiGo.getInstance().getImageLoader().displayImage(message.imageUrl, pictureView, ImageOptions.imageOptions);
                }
            } else if (!TextUtils.isEmpty(message.imageUrl))
            {
                HiGo.getInstance().getImageLoader().displayImage(message.imageUrl, pictureView, ImageOptions.imageOptions);
            }
        }
    }

    /**
     * Null is ignored entirely: the previous message and all views stay as they were.
     */
    public void setChatMessage(ChatMessage chatMentity)
    {
        if (null != chatMentity)
        {
            this.message = chatMentity;
            loadPicture();

            // Status -1 is failed, 0 is sending and 1 is sent. The sent branch leaves the progress
            // bar and failed icon as they were; they are hidden while their sendingLayout parent
            // is GONE.
            if(this.message.sendStatus == -1){//失败
                timeLayout.setVisibility(View.GONE);
                sendingLayout.setVisibility(View.VISIBLE);
                sendingProgress.setVisibility(View.GONE);
                sendFailedView.setVisibility(View.VISIBLE);
            }else if(this.message.sendStatus == 0){//发送中
                timeLayout.setVisibility(View.GONE);
                sendingLayout.setVisibility(View.VISIBLE);
                sendingProgress.setVisibility(View.VISIBLE);
                sendFailedView.setVisibility(View.GONE);
            }else if(this.message.sendStatus == 1){//成功
                timeLayout.setVisibility(View.VISIBLE);
                sendingLayout.setVisibility(View.GONE);
            }

            timeView.setText(DateUtils.formatChatTime(chatMentity.sendTime));

            if (!TextUtils.isEmpty(userInfo.avatar))
            {
                HiGo.getInstance().getImageLoader().displayImage(userInfo.avatar, avatarView, ImageOptions.avatarOptions);
            } else
            {
                // An empty avatar URL loads the bundled default-user drawable, so no avatar from
                // an earlier bind remains.
                imageLoader.displayImage(ImageOptions.drawableUri(R.drawable.icon_default_user), avatarView, ImageOptions.avatarOptions);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // The click is recorded with NBSEventTrace before the switch handles it.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId())
        {
            case R.id.maxContainer:
                // Uses the same local-first order as loadPicture: an existing local file is
                // previewed by its path, otherwise the remote URL is. With neither set, the tap
                // does nothing.
                if (!TextUtils.isEmpty(message.localPath) && new File(message.localPath).exists())
                {
                    listener.showPreviewImage(message.localPath);
                } else if (!TextUtils.isEmpty(message.imageUrl))
                {
                    listener.showPreviewImage(message.imageUrl);
                }
                break;
        }
    }
}
