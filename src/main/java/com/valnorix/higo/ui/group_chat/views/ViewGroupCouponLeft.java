/*
 * Renders a coupon message received in the group chat as a left-aligned card with sender, time,
 * avatar and designer icon. Construction inflates the layout, caches the views and sizes the card
 * from the screen width. setModel and setAccount store state, and setData binds a message: it
 * starts image loads, turns the coupon's end time in seconds into an expired or valid state with
 * matching colour and label, fills title, face value and description, and attaches click handlers.
 * setModel and setAccount must come before setData, because both are read only during binding.
 * Pending image loads are cancelled on every rebind.
 */
package com.valnorix.higo.ui.group_chat.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppConfig;
import com.valnorix.higo.background.model.user.UserInfo;
import com.valnorix.higo.im.ImManager;
import com.valnorix.higo.ui.group_chat.GroupChatMessage;
import com.valnorix.higo.ui.group_chat.GroupChatModel;
import com.valnorix.higo.ui.group_chat.listener.AvatarClickListener;
import com.valnorix.higo.ui.group_chat.listener.ContentClickListener;
import com.valnorix.higo.utils.DateUtils;
import com.valnorix.higo.utils.TimeFormatUtils;

import java.math.BigDecimal;

public class ViewGroupCouponLeft extends LinearLayout {

    /**
     * Taken by casting the constructor's context, which happens before inflation, so a
     * non-Activity context fails at construction.
     */
    private Activity activity;

    ImageView avatarView;
    ImageView designerView;
    TextView fromText;
    private TextView sendTimeText;
    /**
     * Last message passed to setData, null included.
     */
    private GroupChatMessage couponMessage;

    /**
     * In setData designerRequest carries the avatar load and avatarRequest the designer-icon load;
     * both are cancelled on rebind.
     */
    private ImManager.ImCallback avatarRequest;
    private ImManager.ImCallback designerRequest;

    private FrameLayout backgroundLayout;
    private LinearLayout couponLayout;
    private TextView titleText;
    private TextView faceValueText;
    private TextView descText;
    private TextView useTimeText;

    private View contentView;

    /**
     * Four sevenths of the screen width, computed once at construction.
     */
    private int couponWidth;

    private GroupChatModel model;
    private UserInfo account;


    public ViewGroupCouponLeft(Context context) {
        super(context);
        initViews(context);
    }

    public ViewGroupCouponLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * TargetApi marks this constructor for API 11, where the three-argument LinearLayout
     * constructor exists.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ViewGroupCouponLeft(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.item_groupchat_msg_left_coupon, this, true);
        contentView = findViewById(R.id.chat_content);

        fromText = (TextView) findViewById(R.id.chat_from);
        sendTimeText = (TextView) findViewById(R.id.chat_send_time);
        avatarView = (ImageView) findViewById(R.id.ivAvatar);
        designerView = (ImageView) findViewById(R.id.ivDesigner);
        backgroundLayout = (FrameLayout) this.findViewById(R.id.backGroupFL);
        couponLayout = (LinearLayout) this.findViewById(R.id.couponLL);
        titleText = (TextView) this.findViewById(R.id.title);
        faceValueText = (TextView) this.findViewById(R.id.faceValue);
        descText = (TextView) this.findViewById(R.id.couponDesc);
        useTimeText = (TextView) this.findViewById(R.id.couponUseTime);
        // Integer division first: a 1080-pixel screen gives 154 * 4 = 616.
        couponWidth = AppConfig.screenWidth / 7 * 4;
        // The card is 10 pixels narrower than couponWidth and sits 10 pixels from the left edge,
        // so width plus margin equals couponWidth: 606 + 10 = 616.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(couponWidth - 10, FrameLayout
                .LayoutParams.WRAP_CONTENT);

        params.setMargins(10, 0, 0, 0);
        couponLayout.setLayoutParams(params);

    }

    /**
     * Stores the message and binds it; null stores null and leaves the card as it was.
     */
    public void setData(GroupChatMessage msg) {
        couponMessage = msg;
        if (msg != null) {

            sendTimeText.setText(DateUtils.formatChatTime(msg.sendTime));
            fromText.setText(msg.fromName);
            avatarView.setOnClickListener(new AvatarClickListener(activity, msg, model, account));
            // Both pending loads are cancelled before new ones start.
            if (designerRequest != null) {
                designerRequest.cancel();
            }
            if (avatarRequest != null) {
                avatarRequest.cancel();
            }
            // The avatar load starts even when msg.avatar is empty.
            designerRequest = new CouponLeftAvatarCallback(this);
            ImManager.loadAvatar(getContext(), msg.avatar, designerRequest);
            // Loads only when a model is set, the group has a designer icon and the account token
            // is non-empty.
            if (model != null && !TextUtils.isEmpty(model.groupInfo.designerIcon) && !TextUtils.isEmpty(HiGo.getInstance().getAccount
                    ().token)) {
                avatarRequest = new CouponLeftDesignerCallback(this, msg);
                ImManager.loadDesignerIcon(getContext(), model.groupInfo.designerIcon, avatarRequest);
            }
            // expiry time is given in seconds
            long t = 0;
            // Whole numbers parse directly; a decimal such as "12.9" falls through to BigDecimal,
            // whose intValue drops the fraction to give 12. Null or unparseable input leaves t at
            // 0.
            try {
                t = Long.valueOf(msg.couponEndTime);
            } catch (Exception e) {
                try {
                    t = new BigDecimal(msg.couponEndTime).intValue();
                } catch (Exception e1) {
                }
            }
            // Seconds are scaled to milliseconds to compare with the clock, e.g. t = 1000 becomes
            // 1,000,000 ms. A t of 0 from a missing or bad end time is in the past, so such a
            // coupon shows as expired.
            if (System.currentTimeMillis() > t * 1000) {
                backgroundLayout.setBackgroundColor(Color.parseColor("#cccccc"));
                useTimeText.setText("已过期");
            } else {
                backgroundLayout.setBackgroundColor(Color.parseColor("#ff7d7b"));
                if (!TextUtils.isEmpty(msg.couponEndTime)) {
                    // formatDate receives the seconds value as a string.
                    useTimeText.setText("有效期至:" + TimeFormatUtils.formatDate(t + ""));
                }
            }
            // Title, face value and description are set only when non-empty, so on a reused view
            // an empty field keeps the previous coupon's text.
            if (!TextUtils.isEmpty(msg.couponTitle)) {
                titleText.setText(msg.couponTitle);
            }
            if (!TextUtils.isEmpty(msg.couponFaceValue)) {
                faceValueText.setText("￥" + msg.couponFaceValue);
            }
            if (!TextUtils.isEmpty(msg.couponDesc)) {
                descText.setText(msg.couponDesc);
            }
            // Only a click handler is attached; this card has no long-click handler.
            contentView.setOnClickListener(new ContentClickListener(activity, msg));
        }
    }

    /**
     * Read only during setData, so call it first.
     */
    public void setModel(GroupChatModel model) {
        this.model = model;
    }

    /**
     * Passed to the avatar click listener in setData, so call it first.
     */
    public void setAccount(UserInfo account) {
        this.account = account;
    }

}
