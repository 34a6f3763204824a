/*
 * Renders an image message the current user sent, with the user's avatar, the send time and a
 * send-status area. setChatMessage stores the message, loads the picture through loadImage, and
 * switches between the failure icon, the progress bar and the time row according to sendStatus.
 * onClick uses the same local-file-then-URL choice as loadImage to pick what to preview, or hands
 * a failed message back to the listener to be sent again. Only the one-argument constructor casts
 * the context and stores it in activity and listener.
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
import com.valnorix.higo.background.model.user.UserInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.private_chat.ChatActionListener;
import com.valnorix.higo.ui.private_chat.ChatMessage;
import com.valnorix.higo.utils.DateUtils;
import com.valnorix.higo.utils.ImageOptions;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;

/**
 * 图片item
 */
public class ChatOfMePictureView extends FrameLayout implements View.OnClickListener {

    private ImageView avatar;
    private TextView fromLabel;
    private TextView sendTimeView;
    private ImageView contentImage;
    private ImageLoader imageLoader;
    private ChatMessage message;
    private View containerView;
    private BaseActivity activity;
    /**
     * Receives the resend and preview requests raised by onClick.
     */
    private ChatActionListener listener;

    private ImageView designerBadge;

    private UserInfo user;
    private LinearLayout timeLayout;
    private LinearLayout sendingLayout;
    private ProgressBar progressBar;
    /**
     * Shown inside the sending area in place of the progress bar when a send has failed.
     */
    private ImageView sendFailedView;


    public ChatOfMePictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ChatOfMePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatOfMePictureView(Context context) {
        super(context);
        // The context must be both a BaseActivity and a ChatActionListener; either cast fails with
        // ClassCastException otherwise.
        activity = (BaseActivity) context;
        listener = (ChatActionListener)context;
        initView(context);
    }

    private void initView(Context context) {
        user = HiGo.getInstance().getUserInfo();
        this.imageLoader = HiGo.getInstance().getImageLoader();
        LayoutInflater.from(context).inflate(R.layout.view_chat_send_pic_msg, this, true);
        contentImage = (ImageView) findViewById(R.id.imageView);
        fromLabel = (TextView) findViewById(R.id.chat_from);
        fromLabel.setVisibility(View.INVISIBLE);
        sendTimeView = (TextView) findViewById(R.id.chat_send_time);
        avatar = (ImageView) findViewById(R.id.ivAvatar);

        designerBadge = (ImageView) findViewById(R.id.ivDesigner);
        designerBadge.setVisibility(GONE);
        containerView = findViewById(R.id.maxContainer);
        // This view handles its own clicks, and onClick reads message, so clicks are meant to come
        // after setChatMessage.
        containerView.setOnClickListener(this);

        timeLayout = (LinearLayout) findViewById(R.id.timeLL);
        sendingLayout = (LinearLayout) findViewById(R.id.chat_sending);
        progressBar = (ProgressBar) findViewById(R.id.chat_sending_progress);
        sendFailedView = (ImageView) findViewById(R.id.send_filed);


        // The image is a square of four sevenths of the screen width; integer division first, so
        // 1080 gives 154 * 4 = 616 by 616.
        int size = AppConfig.screenWidth / 7 * 4;
        // The inflated view's existing layout params are changed in place, so the ImageView must
        // already have params from its parent in the layout.
        ViewGroup.LayoutParams params = contentImage.getLayoutParams();
        params.width = size;
        params.height = size;
        contentImage.setLayoutParams(params);
    }


    // 本地文件存在时优先显示本地图片，否则显示网络图片
    private void loadImage() {
        // White shows behind the image while it loads, or when nothing is loaded.
        contentImage.setBackgroundColor(getResources().getColor(R.color.common_white));
        // With neither a local path nor a URL, nothing is loaded and the view keeps whatever image
        // it showed before.
        if (!TextUtils.isEmpty(message.imageUrl) || !TextUtils.isEmpty(message.localPath)) {
            if (!TextUtils.isEmpty(message.localPath)) {
                File file = new File(message.localPath);
                // A local path whose file no longer exists falls back to the URL; if there is no
                // URL either, nothing is loaded.
                if (file.exists()) {
                    HiGo.getInstance().getImageLoader().displayImage(ImageOptions.fileUri(message.localPath), contentImage, ImageOptions.IMAGE_OPTIONS);
                } else if (!TextUtils.isEmpty(message.imageUrl)) {
                    HiGo.getInstance().getImageLoader().displayImage(message.imageUrl, contentImage, ImageOptions.IMAGE_OPTIONS);
                }
            } else if (!TextUtils.isEmpty(message.imageUrl)) {
                HiGo.getInstance().getImageLoader().displayImage(message.imageUrl, contentImage, ImageOptions.IMAGE_OPTIONS);
            }
        }
    }

    public void setChatMessage(ChatMessage chatMessage) {
        // A null argument is ignored, and the previous message and view state stay.
        if (chatMessage != null) {
            this.message = chatMessage;
            loadImage();
            // sendStatus -1 means failed and shows the failure icon. 0 means sending and shows the
            // progress bar. 1 shows the time. Any other value leaves visibility as it was.
            if (chatMessage.sendStatus == -1) {
                timeLayout.setVisibility(GONE);

                sendingLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                sendFailedView.setVisibility(VISIBLE);

            } else if (chatMessage.sendStatus == 0) {
                timeLayout.setVisibility(GONE);

                sendingLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                sendFailedView.setVisibility(GONE);


            } else if (chatMessage.sendStatus == 1) {
                // On success only the time row and the sending area are toggled; the progress bar
                // and failure icon keep their earlier visibility inside the now hidden sending
                // area.
                timeLayout.setVisibility(VISIBLE);
                sendingLayout.setVisibility(GONE);
            }
            sendTimeView.setText(DateUtils.formatDateTime(Long.valueOf(chatMessage.sendTime)));
            // The avatar always comes from the user read in initView, whatever the message holds.
            if (!TextUtils.isEmpty(user.avatar)) {
                imageLoader.displayImage(user.avatar, avatar, ImageOptions.AVATAR_OPTIONS);
            } else {
                imageLoader.displayImage(ImageOptions.drawableUri(R.drawable.icon_default_user), avatar, ImageOptions.AVATAR_OPTIONS);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The tracing hook runs before the click is handled.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.maxContainer:
                // A failed message is passed back through onMessageSent instead of being
                // previewed.
                if (message.sendStatus == -1) {
                    listener.onMessageSent(message);

                } else {
                    // The preview source is chosen as in loadImage: an existing local file first,
                    // then the URL; when neither is usable the tap does nothing.
                    if (!TextUtils.isEmpty(message.localPath)) {
                        File file = new File(message.localPath);
                        if (file.exists()) {
                            listener.showPreviewImage(message.localPath);
                        } else if (!TextUtils.isEmpty(message.imageUrl)) {
                            listener.showPreviewImage(message.imageUrl);
                        }
                    } else if (!TextUtils.isEmpty(message.imageUrl)) {
                        listener.showPreviewImage(message.imageUrl);
                    }
                }

                break;
        }
    }
}
