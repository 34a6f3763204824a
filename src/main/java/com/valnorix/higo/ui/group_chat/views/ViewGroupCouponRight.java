/*
 * Renders a coupon message sent by the user as a right-aligned card whose sender name is hidden.
 * Construction inflates the layout, caches its views, makes the content visible and sizes the card
 * from the screen width. setModel and setAccount store state that setData reads. setData then
 * starts avatar and designer-icon loads, compares the coupon's end time in seconds with the clock
 * to choose an expired or valid colour and label, fills title, face value and description, and
 * attaches a click handler. Pending image loads from the previous bind are cancelled first, so a
 * row can be rebound safely to another coupon.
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

/**
 * 优惠券
 */
public class ViewGroupCouponRight extends LinearLayout {

    /**
     * Obtained by casting the constructor's context before inflation, so a non-Activity context
     * fails at construction.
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


    public ViewGroupCouponRight(Context context) {
        super(context);
        initViews(context);
    }

    public ViewGroupCouponRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * TargetApi marks this constructor for API 11, where the three-argument LinearLayout
     * constructor exists.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ViewGroupCouponRight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.item_groupchat_msg_right_coupon, this,
                true);

        backgroundLayout = (FrameLayout) this.findViewById(R.id.backGroupFL);
        couponLayout = (LinearLayout) this.findViewById(R.id.couponLL);
        titleText = (TextView) this.findViewById(R.id.title);
        faceValueText = (TextView) this.findViewById(R.id.faceValue);
        descText = (TextView) this.findViewById(R.id.couponDesc);
        useTimeText = (TextView) this.findViewById(R.id.couponUseTime);

        contentView = findViewById(R.id.chat_content);
        // The content view is forced visible at construction and never hidden again by this class.
        contentView.setVisibility(View.VISIBLE);

        avatarView = (ImageView) findViewById(R.id.ivAvatar);
        designerView = (ImageView) findViewById(R.id.ivDesigner);
        fromText = (TextView) findViewById(R.id.chat_from);
        // INVISIBLE keeps the sender line's space while hiding it; setData still writes the name.
        fromText.setVisibility(View.INVISIBLE);
        sendTimeText = (TextView) findViewById(R.id.chat_send_time);
        // Integer division first: 1080 / 7 = 154, then 154 * 4 = 616 pixels.
        couponWidth = AppConfig.screenWidth / 7 * 4;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(couponWidth - 10, FrameLayout
                .LayoutParams.WRAP_CONTENT);

        // Mirror of the left card: 10 pixels narrower with the 10-pixel margin on the right, so
        // 606 + 10 = 616.
        params.setMargins(0, 0, 10, 0);
        couponLayout.setLayoutParams(params);
    }

    /**
     * Stores the message and binds it; a null message is stored but the card is left unchanged.
     */
    public void setData(GroupChatMessage msg) {
        couponMessage = msg;
        if (msg != null) {

            sendTimeText.setText(DateUtils.formatChatTime(msg.sendTime));
            fromText.setText(msg.fromName);
            avatarView.setOnClickListener(new AvatarClickListener(activity, msg, model, account));

            // Cancel loads still pending from the previous coupon before starting new ones.
            if (designerRequest != null) {
                designerRequest.cancel();
            }
            if (avatarRequest != null) {
                avatarRequest.cancel();
            }
            // The avatar load starts even when msg.avatar is empty.
            designerRequest = new CouponRightAvatarCallback(this);
            ImManager.loadAvatar(getContext(), msg.avatar, designerRequest);
            // Needs a model, a non-empty group designer icon and a non-empty account token.
            if (model != null && !TextUtils.isEmpty(model.groupInfo.designerIcon) && !TextUtils.isEmpty(HiGo.getInstance().getAccount
                    ().token)) {
                avatarRequest = new CouponRightDesignerCallback(this, msg);
                ImManager.loadDesignerIcon(getContext(), model.groupInfo.designerIcon, avatarRequest);
            }
            // expiry time is given in seconds
            long t = 0;
            // Whole numbers parse directly; a decimal string such as "12.9" falls back to
            // BigDecimal, whose intValue drops the fraction to give 12. Null or unparseable input
            // leaves t at 0.
            try {
                t = Long.valueOf(msg.couponEndTime);
            } catch (Exception e) {
                try {
                    t = new BigDecimal(msg.couponEndTime).intValue();
                } catch (Exception e1) {
                }
            }
            // The end time in seconds is multiplied by 1000 to compare with the millisecond clock,
            // e.g. 1000 s becomes 1,000,000 ms. A t of 0 is in the past, so a missing or bad end
            // time shows the expired state.
            if (System.currentTimeMillis() > t * 1000) {
                backgroundLayout.setBackgroundColor(Color.parseColor("#cccccc"));
                useTimeText.setText("已过期");
            } else {
                backgroundLayout.setBackgroundColor(Color.parseColor("#ff7d7b"));
                if (!TextUtils.isEmpty(msg.couponEndTime)) {
                    // formatDate is given the seconds value as a string.
                    useTimeText.setText("有效期至:" + TimeFormatUtils.formatDate(t + ""));
                }
            }
            // Each text is written only when non-empty, so on a reused view an empty field keeps
            // the previous coupon's text.
            if (!TextUtils.isEmpty(msg.couponTitle)) {
                titleText.setText(msg.couponTitle);
            }
            if (!TextUtils.isEmpty(msg.couponFaceValue)) {
                faceValueText.setText("￥" + msg.couponFaceValue);
            }
            if (!TextUtils.isEmpty(msg.couponDesc)) {
                descText.setText(msg.couponDesc);
            }
            // The click handler is rebuilt per bind for the current message; no long-click handler
            // is attached.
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
