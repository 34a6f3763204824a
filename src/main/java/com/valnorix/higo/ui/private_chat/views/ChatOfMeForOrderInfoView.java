/*
 * Shows an order card the user sent in chat. setChatMessage fills the order time, image, number,
 * item count and status from a ChatMessage, with fixed placeholder text when the time or the
 * number is missing. initView inflates the layout and attaches a click listener, which passes the
 * hosting activity and the bound message's orderId to ActivityOrderInfo.open. The message field is
 * the state these share; it stays null until the first non-null bind.
 */
package com.valnorix.higo.ui.private_chat.views;

import com.valnorix.higo.ui.mine.ActivityOrderInfo;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.private_chat.ChatMessage;
import com.valnorix.higo.utils.ImageOptions;
import com.valnorix.higo.utils.TimeFormatUtils;

public class ChatOfMeForOrderInfoView extends FrameLayout {


    private ImageView image;
    private ImageLoader imageLoader;
    private TextView orderNumberView;
    private TextView countView;
    private TextView statusView;
    private TextView timeView;
    ChatMessage message;
    Activity activity;

    public ChatOfMeForOrderInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ChatOfMeForOrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatOfMeForOrderInfoView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The cast requires an Activity context, or a ClassCastException is thrown; the click
        // listener passes this activity on.
        activity = (Activity) context;
        imageLoader = HiGo.getInstance().getImageLoader();
        View v = LayoutInflater.from(context).inflate(R.layout.view_chat_send_msg_for_orderinfo, this, true);
        image = (ImageView) v.findViewById(R.id.mainImage);

        orderNumberView = (TextView) v.findViewById(R.id.orderNumber);
        countView = (TextView) v.findViewById(R.id.chatOrderCount);
        statusView = (TextView) v.findViewById(R.id.orderStatus);
        timeView = (TextView) v.findViewById(R.id.orderTime);

        this.setOnClickListener(new OrderClickListener(ChatOfMeForOrderInfoView.this));
    }

    public void setChatMessage(ChatMessage chatMessage) {
        // A null argument changes nothing, so the previous message and texts stay.
        if (chatMessage != null) {
            this.message = chatMessage;
            // An empty order time gets a placeholder instead of going to the formatter, so
            // formatOrderTime only ever sees non-empty strings.
            if(TextUtils.isEmpty(message.orderTime))
                timeView.setText("暂无订单时间");
            else
                timeView.setText(TimeFormatUtils.formatOrderTime(message.orderTime));
            if (!TextUtils.isEmpty(message.orderImage)) {
                imageLoader.displayImage(message.orderImage, image, ImageOptions.IMAGE_OPTIONS);
            } else {
                // An empty URI is still handed to the loader instead of skipping the call, so each
                // bind goes through the loader for this image view.
                imageLoader.displayImage("", image, ImageOptions.IMAGE_OPTIONS);
            }
            if (!TextUtils.isEmpty(message.orderNumber)) {
                orderNumberView.setText(message.orderNumber);
            } else {
                // Only the time and the order number get placeholder text; a missing count or
                // status below is blanked instead.
                orderNumberView.setText("暂无订单号");
            }


            if (!TextUtils.isEmpty(message.orderCount)) {
                countView.setText(message.orderCount);
            } else {
                countView.setText("");
            }

            if (!TextUtils.isEmpty(message.orderStatus)) {
                statusView.setText(message.orderStatus);
            } else {
                statusView.setText("");
            }

        }
    }

    /** A tap on the order card opens the order. */
    private static class OrderClickListener implements View.OnClickListener {
        ChatOfMeForOrderInfoView view;

        OrderClickListener(ChatOfMeForOrderInfoView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // A tap needs both a bound message and a non-empty orderId; otherwise it is ignored.
            if (view.message != null && !TextUtils.isEmpty(view.message.orderId)) {
                ActivityOrderInfo.open(view.activity, view.message.orderId);
            }
        }
    }
}
