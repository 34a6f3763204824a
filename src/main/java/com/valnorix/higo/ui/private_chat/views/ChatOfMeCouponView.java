/*
 * Renders a chat row for a coupon the current user sent. initView inflates the layout, caches the
 * child views, and sizes the coupon card to four sevenths of the screen width; setData then fills
 * the card from a ChatMessage. The avatar always comes from the user info read in initView, not
 * from the message. Whether the coupon has expired sets the card's background colour and its
 * validity text. A tap on the content area toasts the coupon description of whichever message was
 * bound last.
 */
package com.valnorix.higo.ui.private_chat.views;

import com.valnorix.higo.utils.ToastUtil;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppConfig;
import com.valnorix.higo.background.model.user.UserInfo;
import com.valnorix.higo.ui.private_chat.ChatMessage;
import com.valnorix.higo.utils.DateUtils;
import com.valnorix.higo.utils.ImageOptions;
import com.valnorix.higo.utils.TimeFormatUtils;

import java.math.BigDecimal;

/**
 * 发送优惠券的聊天Item
 */
public class ChatOfMeCouponView extends LinearLayout {

    private ImageView avatar;
    private TextView fromLabel;
    private TextView sendTime;
    private View content;


    private LinearLayout couponLayout;
    private FrameLayout backgroundLayout;
    private TextView titleView;
    private TextView faceValueView;
    private TextView descView;
    private TextView useTimeView;


    private ImageLoader imageLoader;
    /**
     * Last value passed to setData, which may be null; the click listener reads it at tap time
     * rather than keeping its own copy.
     */
    private ChatMessage message;

    private ImageView designerBadge;

    /**
     * Read once in initView; setData uses this user's avatar for every message the row shows.
     */
    private UserInfo user;

    Activity activity;

    public ChatOfMeCouponView(Context context) {
        super(context);
        initView(context);
    }


    public ChatOfMeCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    @TargetApi(11)
    public ChatOfMeCouponView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private int contentWidth;

    private void initView(Context context) {
        // The cast requires every constructor's context to be an Activity; any other Context
        // throws ClassCastException here.
        activity = (Activity) context;
        user = HiGo.getInstance().getUserInfo();
        imageLoader = HiGo.getInstance().getImageLoader();
        LayoutInflater.from(context).inflate(R.layout.item_groupchat_msg_right_coupon, this, true);

        backgroundLayout = (FrameLayout) findViewById(R.id.backGroupFL);
        couponLayout = (LinearLayout) findViewById(R.id.couponLL);
        titleView = (TextView) findViewById(R.id.title);
        faceValueView = (TextView) findViewById(R.id.faceValue);
        descView = (TextView) findViewById(R.id.couponDesc);
        useTimeView = (TextView) findViewById(R.id.couponUseTime);
        content = findViewById(R.id.chat_content);
        content.setVisibility(VISIBLE);

        avatar = (ImageView) findViewById(R.id.ivAvatar);

        designerBadge = (ImageView) findViewById(R.id.ivDesigner);
        designerBadge.setVisibility(GONE);
        fromLabel = (TextView) findViewById(R.id.chat_from);
        fromLabel.setVisibility(View.INVISIBLE);
        sendTime = (TextView) findViewById(R.id.chat_send_time);

        // Integer division runs first, so a 1080-pixel-wide screen gives 1080 / 7 = 154, times 4 =
        // 616.
        contentWidth = AppConfig.screenWidth / 7 * 4;
        // The card is 10 pixels narrower than contentWidth, and the 10-pixel right margin makes up
        // the difference, so card plus margin span exactly contentWidth.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth - 10, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 10, 0);
        couponLayout.setLayoutParams(params);
    }



    public void setData(ChatMessage chatMessage) {
        this.message = chatMessage;
        // A null argument still clears the stored message, so later taps do nothing, but the views
        // keep whatever the previous message put in them.
        if (chatMessage != null) {
            sendTime.setText(DateUtils.formatDateTime(Long.valueOf(chatMessage.sendTime)));
            if (!TextUtils.isEmpty(user.avatar)) {
                imageLoader.displayImage(user.avatar, avatar, ImageOptions.AVATAR_OPTIONS);
            } else {
                imageLoader.displayImage(ImageOptions.drawableUri(R.drawable.icon_default_user), avatar, ImageOptions.AVATAR_OPTIONS);
            }

            // 过期时间以秒为单位
            long expireTime = 0;
            try{
                // A plain integer string parses here. Otherwise BigDecimal takes over, and
                // intValue drops any fraction, so "1000.5" becomes 1000. If both parses fail, for
                // example on null or empty text, expireTime stays 0.
                expireTime = Long.valueOf(chatMessage.couponEndTime);
            }catch (Exception e1){
                try{
                    expireTime = new BigDecimal(chatMessage.couponEndTime).intValue();
                }catch (Exception e2){
                }
            }
            // Seconds are turned into milliseconds before comparing with the clock, so an end time
            // of 1000 becomes 1,000,000 ms. Because a failed parse leaves 0, an unparsable end
            // time always shows as expired.
            if(System.currentTimeMillis() > expireTime *1000)
            {
                backgroundLayout.setBackgroundColor(Color.parseColor("#cccccc"));
                useTimeView.setText("已过期");
            }
            else
            {
                backgroundLayout.setBackgroundColor(Color.parseColor("#ff7d7b"));
                if(!TextUtils.isEmpty(chatMessage.couponEndTime)){
                    // The date is formatted from the parsed seconds value as text, not from the
                    // raw string, so a fractional end time shows its truncated value.
                    useTimeView.setText("有效期至:"+ TimeFormatUtils.formatDate(""+expireTime));
                }
            }

            
            // Title, value and description are set only when present; an empty field keeps the
            // text from the layout or from a message bound earlier.
            if(!TextUtils.isEmpty(chatMessage.couponTitle)){
                titleView.setText(chatMessage.couponTitle);
            }
            if(!TextUtils.isEmpty(chatMessage.couponValue)){
                // The value string is shown as is after the yuan sign, with no number formatting.
                faceValueView.setText("￥"+chatMessage.couponValue);
            }


            if(!TextUtils.isEmpty(chatMessage.couponDesc)){
                descView.setText(chatMessage.couponDesc);
            }

            // Each bind installs a new listener that holds the view, not the message, so a tap
            // always reads the current message.
            content.setOnClickListener(new CouponClickListener(ChatOfMeCouponView.this));


        }
    }

    /** A tap on the coupon shows what it is for. */
    private static class CouponClickListener implements View.OnClickListener {
        ChatOfMeCouponView view;

        CouponClickListener(ChatOfMeCouponView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Nothing is shown when no message is bound or the description is empty.
            if (view.message != null && !TextUtils.isEmpty(view.message.couponDesc)) {
                ToastUtil.show(view.message.couponDesc);
            }
        }
    }
}
