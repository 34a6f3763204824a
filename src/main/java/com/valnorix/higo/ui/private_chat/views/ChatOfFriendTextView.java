/*
 * Renders a text message that the friend sent, on the left of a private chat, with the send time,
 * avatar and send-status indicators. setChatMessage binds the message and installs two listeners
 * on the container. A tap closes the soft keyboard, and a long press asks the ChatActionListener
 * for that message's rich menu. The text width is capped at four sevenths of the screen, so long
 * messages wrap. The activity and listener come from the context only in the constructor that
 * takes a FriendUserInfo.
 */
package com.valnorix.higo.ui.private_chat.views;

import com.valnorix.higo.im.util.KeyboardUtils;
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
import com.valnorix.higo.background.model.friend.FriendUserInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.private_chat.ChatActionListener;
import com.valnorix.higo.ui.private_chat.ChatMessage;
import com.valnorix.higo.utils.DateUtils;
import com.valnorix.higo.utils.ImageOptions;

public class ChatOfFriendTextView extends FrameLayout
{
    private ImageLoader imageLoader;
    private BaseActivity activity;

    private TextView fromView;
    private TextView textView;
    private TextView timeView;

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
     * Package-private so the nested long-click listener can reach it. It stays null when the view
     * is built through an AttributeSet constructor, which is why the long-click handler checks it.
     */
    ChatActionListener listener;

    public ChatOfFriendTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public ChatOfFriendTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ChatOfFriendTextView(Context context, FriendUserInfo userInfo)
    {
        super(context);
        // Both casts throw ClassCastException unless the context is a BaseActivity that implements
        // ChatActionListener.
        activity = (BaseActivity) context;
        listener = (ChatActionListener) context;
        this.userInfo = userInfo;
        init(context);
    }

    private void init(Context context)
    {
        imageLoader = HiGo.getInstance().getImageLoader();
        // Inflates the layout as children of this view, so the lookups below find its views.
        LayoutInflater.from(context).inflate(R.layout.view_chat_from_msg, this, true);

        avatarView = (ImageView)findViewById(R.id.ivAvatar);
        designerView = (ImageView)findViewById(R.id.ivDesigner);

        fromView = (TextView) findViewById(R.id.chat_from);
        fromView.setVisibility(View.INVISIBLE);

        textView = (TextView) findViewById(R.id.chat_text);
        designerView.setVisibility(View.GONE);

        timeView = (TextView) findViewById(R.id.chat_send_time);
        maxContainer = findViewById(R.id.maxContainer);
        timeLayout = (LinearLayout) findViewById(R.id.timeLL);
        sendingLayout = (LinearLayout) findViewById(R.id.chat_sending);
        sendingProgress = (ProgressBar) findViewById(R.id.chat_sending_progress);
        sendFailedView = (ImageView) findViewById(R.id.send_filed);

        // Integer division first: a 1080-pixel-wide screen gives 616 pixels. Longer text wraps at
        // that width, and shorter text keeps its own width.
        int width = AppConfig.screenWidth / 7 * 4;
        textView.setMaxWidth(width);

        textView.setTextColor(context.getResources().getColor(R.color.common_gray));
    }

    public void setChatMessage(ChatMessage chatMessage)
    {
        // Null is ignored: the earlier message, texts and listeners all stay.
        if (null != chatMessage)
        {
            this.message = chatMessage;

            if(chatMessage.sendStatus == -1){//失败
                timeLayout.setVisibility(View.GONE);
                sendingLayout.setVisibility(View.VISIBLE);
                sendingProgress.setVisibility(View.GONE);
                sendFailedView.setVisibility(View.VISIBLE);
            }else if(chatMessage.sendStatus == 0){//发送中
                timeLayout.setVisibility(View.GONE);
                sendingLayout.setVisibility(View.VISIBLE);
                sendingProgress.setVisibility(View.VISIBLE);
                sendFailedView.setVisibility(View.GONE);
            }else if(chatMessage.sendStatus == 1){//成功
                timeLayout.setVisibility(View.VISIBLE);
                sendingLayout.setVisibility(View.GONE);
                sendingProgress.setVisibility(View.GONE);
                sendFailedView.setVisibility(View.GONE);
            }

            textView.setText(message.content);
            timeView.setText(DateUtils.formatChatTime(this.message.sendTime));

            if (!TextUtils.isEmpty(userInfo.avatar))
            {
                HiGo.getInstance().getImageLoader().displayImage(userInfo.avatar, avatarView, ImageOptions.avatarOptions);
            } else
            {
                imageLoader.displayImage(ImageOptions.drawableUri(R.drawable.icon_default_user), avatarView, ImageOptions.avatarOptions);
            }
            // Each bind replaces both listeners, so the long press always carries the message of
            // the latest bind.
            maxContainer.setOnClickListener(new TextClickListener(this));
            maxContainer.setOnLongClickListener(new TextLongClickListener(this, chatMessage));

        }
    }

    /** A tap on the other side's text closes the keyboard. */
    private static class TextClickListener implements View.OnClickListener {
        ChatOfFriendTextView view;

        TextClickListener(ChatOfFriendTextView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Closes the keyboard through the tapped view.
            KeyboardUtils.closeSoftKeyboard(v);
        }
    }

    /** A long press opens the message's options (copy). */
    private static class TextLongClickListener implements View.OnLongClickListener {
        ChatOfFriendTextView view;
        ChatMessage message;

        TextLongClickListener(ChatOfFriendTextView view, ChatMessage message) {
            this.view = view;
            this.message = message;
        }

        @Override
        public boolean onLongClick(View v) {
            if (view.listener != null) {
                view.listener.showRichMenu(message, false);
            }
            // Returning true consumes the long press, so no tap fires when the finger lifts.
            return true;
        }
    }
}
