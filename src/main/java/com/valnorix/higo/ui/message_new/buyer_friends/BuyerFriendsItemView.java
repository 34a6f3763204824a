/*
 * Renders one row of the buyer-friends message list and handles taps on it. The parent adapter
 * calls bind with a FriendInfo, which fills the avatar, name, time, unread badge and last message,
 * and turns off swiping for the special account. Tapping the row opens the chat, tapping delete
 * asks ImManager to delete the friend, and either way the parent's adapter is refreshed
 * afterwards.
 */
package com.valnorix.higo.ui.message_new.buyer_friends;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.chat.FriendInfo;
import com.valnorix.higo.im.ImManager;
import com.valnorix.higo.ui.message_new.MessageSwipeLayout;
import com.valnorix.higo.ui.message_new.MessageConstants;
import com.valnorix.higo.ui.private_chat.activity.ActivityChatFromList;
import com.valnorix.higo.utils.ImageOptions;
import com.valnorix.higo.utils.DateUtils;
import com.valnorix.higo.utils.TimeFormatUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class BuyerFriendsItemView extends FrameLayout implements View.OnClickListener {

    /**
     * Filled by a cast in initView, so the row must be created from an Activity.
     */
    private Activity activity;
    BuyerFriendsView parentView;
    public ImageView avatar;
    public TextView nickName;
    public TextView lastTimeView;
    public TextView lastMessage;
    public TextView unreadCount;
    public TextView deleteView;
    public MessageSwipeLayout swipeLayout;
    /**
     * The bound row data, which stays null until bind runs.
     */
    FriendInfo friend;

    public BuyerFriendsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BuyerFriendsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BuyerFriendsItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_buyer_friends_message_item, this, true);
        avatar = (ImageView) findViewById(R.id.avatar);
        nickName = (TextView) findViewById(R.id.nickName);
        lastTimeView = (TextView) findViewById(R.id.lastTime);
        lastMessage = (TextView) findViewById(R.id.lastMessage);
        unreadCount = (TextView) findViewById(R.id.notRedCount);
        deleteView = (TextView) findViewById(R.id.delete);
        swipeLayout = (MessageSwipeLayout) findViewById(R.id.swipe);
        deleteView.setOnClickListener(this);
        // Taps on the row outside the delete button end up in the default case of onClick.
        setOnClickListener(this);
    }

    public FriendInfo getEncounter() {
        return this.friend;
    }

    /**
     * Every field is written on both branches, so a view bound again for another friend keeps
     * nothing from the previous one.
     */
    public void bind(BuyerFriendsView parent, FriendInfo friend) {
        parentView = parent;
        this.friend = friend;
        // The loader is called in both cases, with an empty URI when there is no avatar, so this
        // image view goes to the loader on every bind.
        if (TextUtils.isEmpty(friend.avatar)) {
            HiGo.getInstance().getImageLoader().displayImage("", avatar, ImageOptions.AVATAR);
        } else {
            HiGo.getInstance().getImageLoader().displayImage(friend.avatar, avatar, ImageOptions.AVATAR);
        }
        if (!TextUtils.isEmpty(friend.nickname)) {
            nickName.setText(friend.nickname);
        } else {
            nickName.setText("");
        }
        // A lastTime of 0 means no time is shown. A timeType of "1" formats the long as a date;
        // any other type passes its decimal string to TimeFormatUtils.formatTime.
        if (friend.lastTime != 0) {
            if ("1".equals(friend.timeType)) {
                lastTimeView.setText(DateUtils.formatDate(friend.lastTime));
            } else
                lastTimeView.setText(TimeFormatUtils.formatTime("" + friend.lastTime));
        } else {
            lastTimeView.setText("");
        }
        // The badge shows only that unread messages exist, not how many. INVISIBLE keeps its space
        // in the row.
        if (UnreadCounter.get(friend.imId) > 0) {
            unreadCount.setVisibility(VISIBLE);
        } else {
            unreadCount.setVisibility(INVISIBLE);
        }
        if (!TextUtils.isEmpty(friend.lastMessage)) {
            lastMessage.setText(friend.lastMessage);
        } else {
            lastMessage.setText("");
        }
        // The special account cannot be swiped away
        if (!TextUtils.isEmpty(MessageConstants.specialAccountId) && MessageConstants.specialAccountId.equals(friend.userId)) {
            swipeLayout.setSwipeEnabled(false);
        } else {
            swipeLayout.setSwipeEnabled(true);
        }

    }

    /**
     * parentView is set only by bind, so clicks need a bound row. The adapter refresh at the end
     * runs after both delete and open.
     */
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);

        switch (view.getId()) {
            case R.id.delete:
                deleteFriend();
                break;
            default:
                if (friend != null) {
                    // Chat type 8 is used for the special account and 2 for everyone else. A null
                    // friend skips opening the chat.
                    if (!TextUtils.isEmpty(MessageConstants.specialAccountId) && MessageConstants.specialAccountId.equals(friend.userId)) {
                        ActivityChatFromList.start(activity, friend.imId, 8);
                    } else {
                        ActivityChatFromList.start(activity, friend.imId, 2);
                    }
                }
                break;
        }
        parentView.refreshAdapter();
    }

    /**
     * Requires friend to be bound. The outcome is handled by DeleteCallback, which receives this
     * row.
     */
    private void deleteFriend() {
        ImManager.deleteFriend(activity, friend.imId, new DeleteCallback(this));
    }
}
