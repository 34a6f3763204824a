/*
 * Renders a goods card that the other chat party sent, on the left of a private chat, with the
 * product image, name, price, description, send time, the friend's avatar and the send-status
 * indicators. A constructor inflates the layout and makes the image a square four sevenths of the
 * screen width. setData then binds one ChatMessage, and it can be called again to bind the same
 * view to another message. The hosting context must be both a BaseActivity and a
 * ChatActionListener, because init casts it to both. A tap on the card passes a goods id to the
 * listener's buy dialog.
 */
package com.valnorix.higo.ui.private_chat.views;

import android.annotation.TargetApi;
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
import com.valnorix.higo.background.model.friend.FriendUserInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.private_chat.ChatActionListener;
import com.valnorix.higo.ui.private_chat.ChatMessage;
import com.valnorix.higo.utils.DateUtils;
import com.valnorix.higo.utils.ImageOptions;

public class ChatOfFriendCardLeftView extends LinearLayout
{
    private BaseActivity activity;

    private TextView goodNameView;
    private TextView priceView;
    private TextView descView;
    private ImageView productImage;

    private View goodInfoView;
    private View chatContentView;
    private int imageSize;

    private ImageView avatarView;
    private ImageView designerView;

    private TextView fromView;
    private TextView timeView;
    private View maxContainer; // 点击响应

    private LinearLayout timeLayout;
    private FrameLayout sendingLayout;
    private ProgressBar sendingProgress;
    private ImageView sendFailedView;

    /**
     * The friend whose avatar is drawn. Only the constructor that takes a FriendUserInfo sets it,
     * and setData reads its avatar.
     */
    private FriendUserInfo userInfo;

    /**
     * Package-private so the static CardClickListener can read whichever message is bound at the
     * moment of the tap.
     */
    ChatMessage message;
    ChatActionListener listener;

    public ChatOfFriendCardLeftView(Context context, FriendUserInfo userInfo)
    {
        super(context);
        this.userInfo = userInfo;
        init(context);
    }

    public ChatOfFriendCardLeftView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ChatOfFriendCardLeftView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        // Each cast throws ClassCastException unless the context is an activity of both types; the
        // listener later serves the card taps.
        activity = (BaseActivity) context;
        listener = (ChatActionListener) context;

        // With attachToRoot true the layout's views become children of this view, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.item_chat_msg_left_card, this, true);

        goodNameView = (TextView) findViewById(R.id.goodName);
        priceView = (TextView) findViewById(R.id.priceView);
        descView = (TextView) findViewById(R.id.good_desc);
        productImage = (ImageView) findViewById(R.id.imageView);
        goodInfoView = findViewById(R.id.good_info);

        chatContentView = findViewById(R.id.chat_content);
        fromView = (TextView) findViewById(R.id.chat_from);
        // INVISIBLE hides the sender name but keeps its space in the layout.
        fromView.setVisibility(View.INVISIBLE);
        timeView = (TextView) findViewById(R.id.chat_send_time);

        avatarView = (ImageView) findViewById(R.id.ivAvatar);
        designerView = (ImageView) findViewById(R.id.ivDesigner);
        designerView.setVisibility(View.GONE);
        maxContainer = findViewById(R.id.maxContainer);

        timeLayout = (LinearLayout) findViewById(R.id.timeLL);
        sendingLayout = (FrameLayout) findViewById(R.id.sendingFL);
        sendingProgress = (ProgressBar) findViewById(R.id.chat_sending_progress);
        sendFailedView = (ImageView) findViewById(R.id.send_filed);

        // The division runs first, in integer math. On a 1080-pixel-wide screen this is 1080 / 7 =
        // 154, times 4 = 616, so the image is 616 by 616 pixels.
        int size = AppConfig.screenWidth / 7 * 4;
        ViewGroup.LayoutParams layoutParams = productImage.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        productImage.setLayoutParams(layoutParams);

        imageSize = size;
        // The info block is the image width less 11 pixels, and the 11-pixel left margin adds the
        // 11 back. With a 616-pixel image the block is 605 wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize - 11, LayoutParams.WRAP_CONTENT);
        params.setMargins(11, 0, 0, 0);
        goodInfoView.setLayoutParams(params);
    }

    /**
     * Passing null stores null and changes no views. The listener from an earlier bind stays on
     * the container, but it then does nothing, because it reads the now-null message.
     */
    public void setData(ChatMessage message)
    {
        this.message = message;

        if (null != this.message)
        {
            // Status -1 is failed, 0 is sending and 1 is sent; any other value leaves the status
            // views as they were. Failed hides the progress bar, so a recycled row shows no
            // spinner beside the failed icon.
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

            goodInfoView.setVisibility(View.VISIBLE);
            goodNameView.setText(this.message.goodsName);
            // The yuan sign is prefixed by string concatenation, so a null goodsPrice shows as the
            // text "null" after it.
            priceView.setText("￥" + this.message.goodsPrice);
            descView.setText(this.message.goodsDesc);
            loadImage();

            timeView.setText(DateUtils.formatChatTime(message.sendTime));

            // A null or empty avatar URL loads the bundled default-user drawable instead, so the
            // row does not keep an avatar from an earlier bind.
            if (!TextUtils.isEmpty(userInfo.avatar))
            {
                HiGo.getInstance().getImageLoader().displayImage(userInfo.avatar, avatarView, ImageOptions.avatarOptions);
            } else
            {
                HiGo.getInstance().getImageLoader().displayImage(ImageOptions.drawableUri(R.drawable.icon_default_user), avatarView, ImageOptions.avatarOptions);
            }

            // Each bind sets a fresh listener. It reads view.message when tapped rather than
            // holding the message of this call.
            maxContainer.setOnClickListener(new CardClickListener(this));
        }
    }

    private void loadImage()
    {
        // The white background is painted first; with no goodsImages it is all that this method
        // sets.
        productImage.setBackgroundColor(getResources().getColor(R.color.common_white));
        if (!TextUtils.isEmpty(message.goodsImages))
        {
            // Only the first entry of the comma-separated list is shown; for example "a.jpg,b.jpg"
            // loads "a.jpg".
            String[] images = message.goodsImages.split(",");
            HiGo.getInstance().getImageLoader().displayImage(images[0], productImage, ImageOptions.imageOptions);
        }
    }

    /** A tap on the card opens the goods' buy panel. */
    private static class CardClickListener implements View.OnClickListener {
        ChatOfFriendCardLeftView view;

        CardClickListener(ChatOfFriendCardLeftView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            ChatMessage message = view.message;
            if (message != null) {
                // cardGoodsId wins; goodsId is passed only when cardGoodsId is null or empty.
                view.listener.showBuyGoodsDialog(TextUtils.isEmpty(message.cardGoodsId) ? message.goodsId : message.cardGoodsId);
            }
        }
    }
}
