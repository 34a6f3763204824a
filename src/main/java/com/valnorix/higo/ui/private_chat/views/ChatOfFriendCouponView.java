/*
 * Renders a coupon that the friend sent in a private chat, and lets the user collect it. setData
 * binds a ChatMessage: it fills in the time and avatar, reads the coupon's end time as Unix
 * seconds to choose the expired or the active style, and fills in the title, face value and
 * description. A tap posts the couponId as batch_id to the coupon-collect URL. CollectCallback
 * then either opens a one-button success dialog through showCouponDialog or shows a toast with the
 * server's message, and a request exception shows a fixed network toast. The context must be an
 * Activity, which serves both the request and the dialog.
 */
package com.valnorix.higo.ui.private_chat.views;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppConfig;
import com.valnorix.higo.background.model.friend.FriendUserInfo;
import com.valnorix.higo.ui.private_chat.ChatMessage;
import com.valnorix.higo.utils.DateUtils;
import com.valnorix.higo.utils.ImageOptions;
import com.valnorix.higo.utils.TimeFormatUtils;
import com.valnorix.higo.widget.views.HGAlertDlg;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.im.model.ImResponse;
import com.valnorix.higo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.math.BigDecimal;

public class ChatOfFriendCouponView extends LinearLayout
{
    /**
     * The activity that is passed to the collect request and to the success dialog.
     */
    private Activity activity;
    private ImageLoader imageLoader;

    private FrameLayout couponBackground;
    private LinearLayout couponLayout;
    private TextView titleView;
    private TextView faceValueView;
    private TextView descView;
    private TextView expireView;

    private int imageSize;
    private View chatContentView;

    private ImageView avatarView;
    private ImageView designerView;
    private TextView fromView;
    private TextView timeView;

    private FriendUserInfo userInfo;
    /**
     * Private, yet the nested static listener classes read it directly, which Java allows inside
     * the enclosing class.
     */
    private ChatMessage message;

    public ChatOfFriendCouponView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ChatOfFriendCouponView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public ChatOfFriendCouponView(Context context, FriendUserInfo userInfo)
    {
        super(context);
        this.userInfo = userInfo;
        init(context);
    }

    private void init(Context context)
    {
        // Throws ClassCastException if the context is not an Activity.
        activity = (Activity) context;
        imageLoader = HiGo.getInstance().getImageLoader();

        // Inflates the group-chat coupon layout as children of this view.
        LayoutInflater.from(context).inflate(R.layout.item_groupchat_msg_left_coupon, this, true);

        chatContentView = findViewById(R.id.chat_content);
        fromView = (TextView) findViewById(R.id.chat_from);
        fromView.setVisibility(View.INVISIBLE);
        timeView = (TextView) findViewById(R.id.chat_send_time);
        avatarView = (ImageView) findViewById(R.id.ivAvatar);
        designerView = (ImageView) findViewById(R.id.ivDesigner);
        designerView.setVisibility(View.GONE);

        couponBackground = (FrameLayout) findViewById(R.id.backGroupFL);
        couponLayout = (LinearLayout) findViewById(R.id.couponLL);
        titleView = (TextView) findViewById(R.id.title);
        faceValueView = (TextView) findViewById(R.id.faceValue);
        descView = (TextView) findViewById(R.id.couponDesc);
        expireView = (TextView) findViewById(R.id.couponUseTime);

        // Integer division first: a 1080-pixel-wide screen gives 154 times 4 = 616. The coupon
        // block is then 606 wide, and its 10-pixel left margin restores the 616.
        imageSize = AppConfig.screenWidth / 7 * 4;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(imageSize - 10), FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 0, 0);
        couponLayout.setLayoutParams(params);
    }

    /**
     * A null message is stored, but no views change. The tap listener from an earlier bind then
     * returns early, because it finds no message.
     */
    public void setData(ChatMessage message)
    {
        this.message = message;

        if (null != this.message)
        {
            timeView.setText(DateUtils.formatChatTime(message.sendTime));

            if (!TextUtils.isEmpty(userInfo.avatar))
            {
                HiGo.getInstance().getImageLoader().displayImage(userInfo.avatar, avatarView, ImageOptions.avatarOptions);
            } else
            {
                imageLoader.displayImage(ImageOptions.drawableUri(R.drawable.icon_default_user), avatarView, ImageOptions.avatarOptions);
            }

            // Zero is the fallback when both parses fail, as for a null, empty or non-numeric end
            // time. The check below always treats zero as expired.
            long expireTime = 0;
            try
            {
                // Long.valueOf accepts only a whole-number string such as "86400". A decimal such
                // as "86400.5" throws and drops to the BigDecimal path.
                expireTime = Long.valueOf(message.couponEndTime);
            } catch (Exception e)
            {
                try
                {
                    // BigDecimal also reads decimal and exponent forms, and intValue drops the
                    // fraction, so "86400.5" becomes 86400.
                    expireTime = new BigDecimal(message.couponEndTime).intValue();
                } catch (Exception ee)
                {
                }
            }

            // The end time is in seconds while currentTimeMillis is in milliseconds, hence the
            // factor of 1000. An end time of 86400 becomes 86,400,000 ms, which is far in the
            // past, so that coupon is styled as expired.
            if (System.currentTimeMillis() > expireTime * 1000)
            {
                couponBackground.setBackgroundColor(Color.parseColor("#cccccc"));
                expireView.setText("已过期");
            } else
            {
                couponBackground.setBackgroundColor(Color.parseColor("#ff7d7b"));
                if (!TextUtils.isEmpty(message.couponEndTime))
                {
                    // The parsed whole seconds are formatted, not the raw string, so a decimal end
                    // time shows its truncated value.
                    expireView.setText("有效期至:" + TimeFormatUtils.formatDate("" + expireTime));
                }
            }

            // Title, value and description are each set only when non-empty. Otherwise the view
            // keeps whatever text it had from the layout or from an earlier bind.
            if (!TextUtils.isEmpty(message.couponTitle))
            {
                titleView.setText(message.couponTitle);
            }

            if (!TextUtils.isEmpty(message.couponValue))
            {
                faceValueView.setText("￥" + message.couponValue);
            }

            if (!TextUtils.isEmpty(message.couponDesc))
            {
                descView.setText(message.couponDesc);
            }

            // A fresh listener is set on each bind; it reads view.message at tap time.
            chatContentView.setOnClickListener(new CouponClickListener(this));
        }

    }

    final void showCouponDialog()
    {
        // The dialog opens only if HGAlertDlg reports none showing for this activity, so several
        // quick successful collections do not stack dialogs.
        if(!HGAlertDlg.isShowing(activity))
        {
            HGAlertDlg.showDlg("", "领取成功!", activity, new CouponDialogCallback(this)).setPositiveBnText("知道了");
        }
    }

    /** A tap on the coupon collects it; the dialog tells when it is the user's. */
    private static class CouponClickListener implements View.OnClickListener {
        ChatOfFriendCouponView view;

        CouponClickListener(ChatOfFriendCouponView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // Without a bound message or coupon id, no request is sent.
            if (view.message == null || TextUtils.isEmpty(view.message.couponId)) {
                return;
            }
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("batch_id", view.message.couponId));
            // Posts the single batch_id form field; the reply arrives on CollectCallback.
            APIWrapper.post(view.activity, params, ServerConfig.URL_COUPON_COLLECT, new CollectCallback(view));
        }
    }

    private static class CollectCallback extends RequestListener<ImResponse> {
        ChatOfFriendCouponView view;

        CollectCallback(ChatOfFriendCouponView view) {
            this.view = view;
        }

        @Override
        public void onComplete(ImResponse result) {
            // Only a non-null result with code 0 counts as success. Any other code, or a null
            // result, shows the server's message, or a fixed fallback text when that message is
            // empty.
            if (result != null && result.code == 0) {
                view.showCouponDialog();
            } else {
                ToastUtil.show(result == null || TextUtils.isEmpty(result.message) ? "领取失败" : result.message);
            }
        }

        @Override
        public void onException(RequestException exception) {
            // Every exception gets the same network message, whatever its cause.
            ToastUtil.show("网络异常，请检查网络设置");
        }
    }

    /** The dialog only tells; it closes itself on either button. */
    private static class CouponDialogCallback implements HGAlertDlg.HGAlertDlgClickListener {
        ChatOfFriendCouponView view;

        CouponDialogCallback(ChatOfFriendCouponView view) {
            this.view = view;
        }

        @Override
        public void onAlertDlgClicked(boolean isConfirm) {
        }
    }
}
