/*
 * Shows a goods card the user sent in chat: the image, name, stock and price come from a
 * ChatMessage. A tap on the card asks the hosting activity to show the buy panel for that goods
 * item. initView inflates the layout once and installs the click listener; setChatMessage then
 * fills the fields and stores the message that the listener reads at tap time.
 */
package com.valnorix.higo.ui.private_chat.views;

import com.valnorix.higo.ui.private_chat.ChatActionListener;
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

public class ChatOfMeForGoodsInfoView extends FrameLayout {

    private TextView nameView;
    private TextView stockView;
    private TextView priceView;
    private ImageView image;
    private ImageLoader imageLoader;
    ChatMessage message;
    Activity activity;

    public ChatOfMeForGoodsInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ChatOfMeForGoodsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatOfMeForGoodsInfoView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The cast requires an Activity context, or a ClassCastException is thrown; the click
        // listener later checks whether this activity implements ChatActionListener.
        activity = (Activity) context;
        imageLoader = HiGo.getInstance().getImageLoader();
        View v = LayoutInflater.from(context).inflate(R.layout.view_chat_send_msg_for_goodsinfo, this, true);
        image = (ImageView) v.findViewById(R.id.goodsImage);

        nameView = (TextView) v.findViewById(R.id.goodsName);
        stockView = (TextView) v.findViewById(R.id.kuCun);
        priceView = (TextView) v.findViewById(R.id.price);

        // The listener is attached before any message is bound; until setChatMessage runs, message
        // is null and taps are ignored.
        this.setOnClickListener(new GoodsClickListener(ChatOfMeForGoodsInfoView.this));

    }

    public void setChatMessage(ChatMessage chatMessage) {
        // A null argument changes nothing, so the previous message and its texts stay.
        if (chatMessage != null) {
            this.message = chatMessage;
            if (!TextUtils.isEmpty(message.goodsImage)) {
                imageLoader.displayImage(message.goodsImage, image, ImageOptions.IMAGE_OPTIONS);
            } else {
                // An empty URI is still handed to the loader instead of skipping the call, so this
                // image view goes through the loader under IMAGE_OPTIONS on every bind.
                imageLoader.displayImage("", image, ImageOptions.IMAGE_OPTIONS);
            }
            // Every text field is reset to empty when its value is missing, so a reused view never
            // shows the previous message's name, stock or price.
            if (!TextUtils.isEmpty(message.goodsName)) {
                nameView.setText(message.goodsName);
            } else {
                nameView.setText("");
            }


            if (!TextUtils.isEmpty(message.goodsStock)) {
                stockView.setText(message.goodsStock);
            } else {
                stockView.setText("");
            }

            if (!TextUtils.isEmpty(message.goodsPrice)) {
                priceView.setText(message.goodsPrice);
            } else {
                priceView.setText("");
            }

        }
    }

    /** A tap on the goods info opens the goods' buy panel. */
    private static class GoodsClickListener implements View.OnClickListener {
        ChatOfMeForGoodsInfoView view;

        GoodsClickListener(ChatOfMeForGoodsInfoView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Nothing happens unless a message is bound and the activity implements
            // ChatActionListener; goodsId is passed on unchecked.
            if (view.message != null && view.activity instanceof ChatActionListener) {
                ((ChatActionListener) view.activity).showBuyGoodsDialog(view.message.goodsId);
            }
        }
    }
}
