/*
 * Renders a text message the current user sent: white text capped at four sevenths of the screen
 * width, the user's avatar, the send time, and a status area driven by sendStatus. setChatMessage
 * fills these and attaches two new listeners to the container on each bind. A tap sends a failed
 * message again, and a long press asks for the message's rich menu. Both go through the
 * ChatActionListener that only the one-argument constructor stores, and both check it for null
 * before use.
 */
package com.valnorix.higo.ui.private_chat.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 发送文字的聊天Item
 */
public class ChatOfMeTextView extends FrameLayout {

    private ImageView avatar;
    private TextView fromLabel;
    private TextView contentText;
    private TextView sendTimeView;
    /**
     * Package-private so the static listener classes can read it when an event arrives.
     */
    ChatMessage message;
    private ImageLoader imageLoader;

    private View containerView;
    private LinearLayout timeLayout;
    private LinearLayout sendingLayout;
    private ProgressBar progressBar;
    private ImageView sendFailedView;
    private ImageView designerBadge;

    private UserInfo user;

    private BaseActivity activity;
    /**
     * Set only by the one-argument constructor; when it is null, both listeners do nothing.
     */
    ChatActionListener listener;


    public ChatOfMeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ChatOfMeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatOfMeTextView(Context context) {
        super(context);
        // The context must be both a BaseActivity and a ChatActionListener; either cast fails with
        // ClassCastException otherwise.
        activity = (BaseActivity) context;
        listener = (ChatActionListener) context;
        initView(context);
    }

    private void initView(Context context) {
        user = HiGo.getInstance().getUserInfo();
        imageLoader = HiGo.getInstance().getImageLoader();
        LayoutInflater.from(context).inflate(R.layout.view_chat_send_msg, this, true);

        avatar = (ImageView) findViewById(R.id.ivAvatar);
        designerBadge = (ImageView) findViewById(R.id.ivDesigner);
        designerBadge.setVisibility(GONE);

        fromLabel = (TextView) findViewById(R.id.chat_from);
        fromLabel.setVisibility(View.INVISIBLE);
        contentText = (TextView) findViewById(R.id.chat_text);
        sendTimeView = (TextView) findViewById(R.id.chat_send_time);
        containerView = findViewById(R.id.maxContainer);
        timeLayout = (LinearLayout) findViewById(R.id.timeLL);
        sendingLayout = (LinearLayout) findViewById(R.id.chat_sending);
        progressBar = (ProgressBar) findViewById(R.id.chat_sending_progress);
        sendFailedView = (ImageView) findViewById(R.id.send_filed);

        // Integer division first, so a 1080-pixel screen caps the text at 154 * 4 = 616 pixels,
        // and longer text wraps.
        int size = AppConfig.screenWidth / 7 * 4;
        contentText.setMaxWidth(size);
        // The text colour is set in code on every construction, so it replaces any colour given in
        // the layout.
        contentText.setTextColor(context.getResources().getColor(R.color.common_white));

    }




    public void setChatMessage(ChatMessage chatMessage) {
        // A null argument is ignored, and the previous message and listeners stay.
        if (chatMessage != null) {
            this.message = chatMessage;
            // Unlike the picture row, the success branch also hides the progress bar and the
            // failure icon, so all four views are set for statuses -1, 0 and 1; any other value
            // leaves them as they were.
            if (message.sendStatus == -1) {
                timeLayout.setVisibility(GONE);

                sendingLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                sendFailedView.setVisibility(VISIBLE);

            } else if (message.sendStatus == 0) {
                timeLayout.setVisibility(GONE);

                sendingLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                sendFailedView.setVisibility(GONE);


            } else if (message.sendStatus == 1) {
                timeLayout.setVisibility(VISIBLE);
                sendingLayout.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                sendFailedView.setVisibility(GONE);
            }
            // The text is shown as is; a null content shows as empty text in the TextView.
            contentText.setText(message.content);

            sendTimeView.setText(DateUtils.formatDateTime(Long.valueOf(message.sendTime)));
            if (!TextUtils.isEmpty(user.avatar)) {
                imageLoader.displayImage(user.avatar, avatar, ImageOptions.AVATAR_OPTIONS);
            } else {
                imageLoader.displayImage(ImageOptions.drawableUri(R.drawable.icon_default_user), avatar, ImageOptions.AVATAR_OPTIONS);
            }
            // This listener holds the view, so a tap reads view.message as it is at tap time.
            containerView.setOnClickListener(new TextClickListener(ChatOfMeTextView.this));
            // This listener captures chatMessage now, so a long press uses the message from this
            // bind even if the field changes later.
            containerView.setOnLongClickListener(new TextLongClickListener(ChatOfMeTextView.this, chatMessage));



        }
    }

    /** A tap on a failed message sends it again. */
    private static class TextClickListener implements View.OnClickListener {
        ChatOfMeTextView view;

        TextClickListener(ChatOfMeTextView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Taps on messages that were sent or are still sending do nothing; only sendStatus -1
            // leads to onMessageSent.
            if (view.listener != null && view.message != null && view.message.sendStatus == -1) {
                view.listener.onMessageSent(view.message);
            }
        }
    }

    /** A long press opens the message's options; an own message can be deleted. */
    private static class TextLongClickListener implements View.OnLongClickListener {
        ChatOfMeTextView view;
        ChatMessage message;

        TextLongClickListener(ChatOfMeTextView view, ChatMessage message) {
            this.view = view;
            this.message = message;
        }

        @Override
        public boolean onLongClick(View v) {
            if (view.listener != null) {
                // The second argument is always true for this row.
                view.listener.showRichMenu(message, true);
            }
            // Returning true consumes the long press, so the container's click listener does not
            // also fire for the same gesture.
            return true;
        }
    }
}
