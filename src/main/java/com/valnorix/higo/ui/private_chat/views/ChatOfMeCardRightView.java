/*
 * Renders a goods card that the current user sent, on the right of a private chat, with the
 * product image, name, price, description, send time, the user's own avatar and the send-status
 * indicators. init reads the signed-in user from the HiGo singleton, inflates the layout and makes
 * the image a square four sevenths of the screen width. setData binds one message and can be
 * called again to bind another. A tap on a card whose send failed hands the message back to the
 * listener through onMessageSent, and any other tap opens the buy dialog for the goods. The
 * context must be a BaseActivity that implements ChatActionListener.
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
import com.valnorix.higo.background.model.user.UserInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.private_chat.ChatActionListener;
import com.valnorix.higo.ui.private_chat.ChatMessage;
import com.valnorix.higo.utils.DateUtils;
import com.valnorix.higo.utils.ImageOptions;

public class ChatOfMeCardRightView extends LinearLayout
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
     * The signed-in user, fetched in init; setData draws its avatar.
     */
    private UserInfo userInfo;

    /**
     * Package-private; setData stores the bound message here, and the click listener is given the
     * same message at bind time.
     */
    ChatMessage message;
    ChatActionListener listener;
    public ChatOfMeCardRightView(Context context)
    {
        super(context);
        init(context);
    }

    public ChatOfMeCardRightView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ChatOfMeCardRightView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        userInfo = HiGo.getInstance().getUserInfo();
        activity = (BaseActivity) context;
        // Both casts throw ClassCastException unless the context is a BaseActivity that implements
        // ChatActionListener.
        listener = (ChatActionListener) context;
        // Inflates the right-hand card layout as children of this view.
        LayoutInflater.from(context).inflate(R.layout.item_chat_msg_right_card, this, true);
        goodNameView = (TextView) findViewById(R.id.goodName);
        priceView = (TextView) findViewById(R.id.priceView);
        descView = (TextView) findViewById(R.id.good_desc);
        productImage = (ImageView) findViewById(R.id.imageView);
        goodInfoView = findViewById(R.id.good_info);

        chatContentView = findViewById(R.id.chat_content);
        chatContentView.setVisibility(View.VISIBLE);
        avatarView = (ImageView) findViewById(R.id.ivAvatar);
        designerView = (ImageView) findViewById(R.id.ivDesigner);
        designerView.setVisibility(View.GONE);

        fromView = (TextView) findViewById(R.id.chat_from);

        fromView.setVisibility(View.INVISIBLE);
        timeView = (TextView) findViewById(R.id.chat_send_time);
        maxContainer = findViewById(R.id.maxContainer);

        timeLayout = (LinearLayout) findViewById(R.id.timeLL);
        sendingLayout = (FrameLayout) findViewById(R.id.sendingFL);
        sendingProgress = (ProgressBar) findViewById(R.id.chat_sending_progress);
        sendFailedView = (ImageView) findViewById(R.id.send_filed);

        // Integer division first: a 1080-pixel-wide screen gives 154 times 4 = 616, so the image
        // is 616 by 616 pixels.
        int size = AppConfig.screenWidth / 7 * 4;
        ViewGroup.LayoutParams layoutParams = productImage.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        productImage.setLayoutParams(layoutParams);

        imageSize = size;
        // The info block is 11 pixels narrower than the image, and the margin sits on the right,
        // the mirror of the left card. For 616 the block is 605 wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize - 11, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 11, 0);
        goodInfoView.setLayoutParams(params);
    }

    /**
     * Null is stored, but no views change. The earlier listener stays and still holds the message
     * it was given, so a tap then acts on that older message.
     */
    public void setData(ChatMessage message)
    {
        this.message = message;

        if (null != this.message)
        {
            // Failed hides sendingProgress; sent leaves it untouched, hidden through its parent
            // being GONE.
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

            // Forced visible on every bind rather than relying on the layout's state.
            goodInfoView.setVisibility(View.VISIBLE);
            goodNameView.setText(this.message.goodsName);
            priceView.setText("￥" + this.message.goodsPrice);
            descView.setText(this.message.goodsDesc);

            loadImage();

            timeView.setText(DateUtils.formatChatTime(message.sendTime));

            if (!TextUtils.isEmpty(userInfo.avatar))
            {
                HiGo.getInstance().getImageLoader().displayImage(userInfo.avatar, avatarView, ImageOptions.avatarOptions);
            } else
            {
                // An empty avatar URL loads the bundled default-user drawable instead.
                HiGo.getInstance().getImageLoader().displayImage(ImageOptions.drawableUri(R.drawable.icon_default_user), avatarView, ImageOptions.avatarOptions);
            }
            // The listener holds this exact message, unlike the left card's listener, which reads
            // the field at tap time.
            maxContainer.setOnClickListener(new CardRightClickListener(this,message));
        }
    }
    private void loadImage()
    {
        productImage.setBackgroundColor(getResources().getColor(R.color.common_white));
        if (!TextUtils.isEmpty(message.goodsImages))
        {
            // Only the first comma-separated URL is loaded; "a.jpg,b.jpg" shows "a.jpg".
            String[] images = message.goodsImages.split(",");
            HiGo.getInstance().getImageLoader().displayImage(images[0], productImage, ImageOptions.imageOptions);
        }
    }

    /** A tap on a failed card sends it again, else opens the goods' buy panel. */
    private static class CardRightClickListener implements View.OnClickListener {
        ChatOfMeCardRightView view;
        ChatMessage message;

        CardRightClickListener(ChatOfMeCardRightView view, ChatMessage message) {
            this.view = view;
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // sendStatus is read at tap time from the held object, so a failure recorded on that
            // object after binding still leads to onMessageSent.
            if (message.sendStatus == -1) {
                view.listener.onMessageSent(message);
            } else {
                // cardGoodsId wins; goodsId is used only when cardGoodsId is null or empty.
                view.listener.showBuyGoodsDialog(TextUtils.isEmpty(message.cardGoodsId) ? message.goodsId : message.cardGoodsId);
            }
        }
    }
}
