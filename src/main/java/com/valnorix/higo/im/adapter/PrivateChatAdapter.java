/*
 * Shows the messages of one private chat, each row drawn by a MessageView subclass chosen from the
 * message type and from whether the current account sent it. Messages are held both in mDataList,
 * sorted by time then id, and in messagesMap keyed by id, which drops repeated ids. add, delete
 * and setAll keep the two in step. Before a message is stored, its sender fields are filled from
 * myself or from the partner given to setChatTo, and ChatManager completes it asynchronously,
 * redrawing the list when that ends.
 */
package com.valnorix.higo.im.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.adapter.base.BaseListAdapter;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.User;
import com.valnorix.higo.im.manager.AsyncLoad;
import com.valnorix.higo.im.manager.ChatManager;
import com.valnorix.higo.im.ui.views.message.CouponMessageView;
import com.valnorix.higo.im.ui.views.message.GoodsBannerView;
import com.valnorix.higo.im.ui.views.message.GoodsCardView;
import com.valnorix.higo.im.ui.views.message.ImageMessageView;
import com.valnorix.higo.im.ui.views.message.MessageView;
import com.valnorix.higo.im.ui.views.message.MultiRichMessageView;
import com.valnorix.higo.im.ui.views.message.OrderBannerView;
import com.valnorix.higo.im.ui.views.message.SingleRichMessageView;
import com.valnorix.higo.im.ui.views.message.SystemTipView;
import com.valnorix.higo.im.ui.views.message.TextMessageView;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天适配器
 */
public class PrivateChatAdapter extends BaseListAdapter<MessageEntity> {

    /**
     * Row kinds for the list: getItemViewType returns a constant's ordinal and getViewTypeCount
     * returns the number of constants, so the two stay consistent, and createView maps each
     * constant to a view class.
     */
    private enum RenderType {
        OTHER_TEXT,
        OTHER_IMAGE,
        OTHER_GOODS,
        OTHER_COUPON,
        OTHER_UNKNOW,
        MINE_TEXT,
        MINE_IMAGE,
        MINE_GOODS,
        MINE_UNKNOW,

        OTHER_SINGLE_RICH,
        OTHER_MULTI_RICH,
        ORDER_BANNER,
        GOODS_BANNER,
        SYSTEM_NOTICE,
        INVALID
    }

    /**
     * Orders messages by ascending time and breaks ties with String.compareTo on id. For example,
     * two messages at time 500 with ids "m2" and "m10" put "m10" first, because the comparison
     * goes character by character.
     */
    public static class MessageComparator implements Comparator<MessageEntity> {

        @Override
        public int compare(MessageEntity lhs, MessageEntity rhs) {
            return lhs.time == rhs.time ? lhs.id.compareTo(rhs.id) : Long.compare(lhs.time, rhs.time);
        }

    }

    private Activity mActivity;
    private MessageView.MessageViewCallback mCallback;
    /**
     * Index of the messages in mDataList by id: add checks it to skip ids already present, and
     * delete uses it to find the object to remove from the list.
     */
    private Map<String, MessageEntity> messagesMap = new HashMap<>();
    private MessageComparator mComparator = new MessageComparator();
    private String chatToNickName = "";
    private String chatToAvatar = "";
    private User myself;

    public PrivateChatAdapter(Activity relatedActivity, User me, MessageView.MessageViewCallback callback) {
        super(relatedActivity);

        this.mActivity = relatedActivity;
        this.mCallback = callback;
        this.myself = me;
    }

    /**
     * The name and avatar are stored, re-applied through fixUserInfo to every loaded message and
     * redrawn only when one of them differs from the stored value. Both arguments must be
     * non-null, since equals is called on them.
     */
    public void setChatTo(String nickName, String avatar) {
        if (!nickName.equals(chatToNickName) || !avatar.equals(chatToAvatar)) {
            // avatar or nick name change, need to update
            this.chatToNickName = nickName;
            this.chatToAvatar = avatar;
            for (MessageEntity message : mDataList) {
                fixUserInfo(message);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void addAll(Collection<? extends MessageEntity> collection) {
        // Going through add applies the id check and the sender fix to each message. Sorting once
        // afterwards puts old and new messages back in time order.
        for (MessageEntity entity : collection) {
            // here don't need to notify data set changed
            add(entity, false);
        }
        // sort all data using comparator
        Collections.sort(mDataList, mComparator);
        notifyDataSetChanged();
    }

    @Override
    public void setAll(Collection<? extends MessageEntity> collection) {
        // Both the list and messagesMap are cleared, so ids added earlier are added again here.
        mDataList.clear();
        messagesMap.clear();
        addAll(collection);
    }

    @Override
    public void add(final MessageEntity message, boolean notify) {
        // A message whose id is already in messagesMap is ignored entirely, so its fields are not
        // refreshed from the new copy.
        if (messagesMap.get(message.id) == null) {
            fixUserInfo(message);
            ChatManager.getInstance().fixMessage(message, new AsyncLoad<MessageEntity>() {
                @Override
                public void onSuccess(MessageEntity result) {
                    notifyDataSetChanged();
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    message.status = MessageEntity.Status.LOAD_FAILED;
                    notifyDataSetChanged();
                }
            });
            messagesMap.put(message.id, message);
            super.add(message, notify);
        }
    }

    /**
     * Fills the sender fields from myself when from equals my uid, and otherwise from the current
     * chat partner with VIP level 0. A message with an empty from is left unchanged.
     */
    private void fixUserInfo(MessageEntity message) {
        if (!TextUtils.isEmpty(message.from)) {
            if (myself.uid.equals(message.from)) {
                // from me
                message.fromNickName = myself.nickName;
                message.fromAvatar = myself.avatar;
                message.fromVipLevel = myself.vipLevel;
            } else {
                message.fromNickName = chatToNickName;
                message.fromAvatar = chatToAvatar;
                message.fromVipLevel = 0;   // no vip level for the chat partner
            }
        }
    }

    /**
     * Removes the entry from the map first and then the same object from the list. An unknown id
     * does nothing, and the redraw happens only if the list changed and notify is true.
     */
    public void delete(String messageId, boolean notify) {
        MessageEntity entity = messagesMap.remove(messageId);
        if (entity != null) {
            boolean changed = mDataList.remove(entity);
            if (changed && notify) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return RenderType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // itsMine decides between MINE_ and OTHER_ rows. With a sender, it is whether the sender
        // is the logged-in account. With no sender, a message addressed to someone else counts as
        // mine, and one with neither from nor to is INVALID. For example, an empty from and a to
        // equal to my account id give itsMine false.
        MessageEntity message = getItem(position);
        boolean itsMine;
        if (!TextUtils.isEmpty(message.from)) {
            itsMine = message.from.equals(HiGo.getInstance().getAccount().mls_account_id);
        } else {
            if (TextUtils.isEmpty(message.to)) {
                return RenderType.INVALID.ordinal();
            }
            itsMine = !message.to.equals(HiGo.getInstance().getAccount().mls_account_id);
        }

        RenderType type = RenderType.INVALID;
        // Goods banners, orders, coupons and rich messages map to one type regardless of sender,
        // and any message type not listed keeps INVALID.
        switch (message.type) {
            case TEXT:
                type = itsMine ? RenderType.MINE_TEXT : RenderType.OTHER_TEXT;
                break;
            case IMAGE:
                type = itsMine ? RenderType.MINE_IMAGE : RenderType.OTHER_IMAGE;
                break;
            case GOODS_CARD:
                type = itsMine ? RenderType.MINE_GOODS : RenderType.OTHER_GOODS;
                break;
            case GOODS_BANNER:
                type = RenderType.GOODS_BANNER;
                break;
            case ORDER:
                type = RenderType.ORDER_BANNER;
                break;
            case COUPON:
                type = RenderType.OTHER_COUPON;
                break;
            case RICH_SINGLE:
                type = RenderType.OTHER_SINGLE_RICH;
                break;
            case RICH_MULTI:
                type = RenderType.OTHER_MULTI_RICH;
                break;

            case UNKNOW:
                type = itsMine ? RenderType.MINE_UNKNOW : RenderType.OTHER_UNKNOW;
                break;
            default:
                break;
        }
        return type.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only hands back a convertView it got earlier for the same item view type. So
        // the MessageView kept in its tag already matches this position's type and is re-bound
        // rather than rebuilt.
        MessageView view;
        if (convertView == null) {
            // no view to reuse yet
            view = createView(position, parent);
        } else {
            // convertView can be cast to the correct view already
            view = (MessageView) convertView.getTag();
        }

        // fix data
        view.bind(getItem(position));
        View resultView = view.getView();
        // set tag, so that can get it back
        resultView.setTag(view);

        return resultView;
    }

    protected MessageView createView(int position, ViewGroup parent) {
        // The type is recomputed from the item so the view class matches getItemViewType. Unknown,
        // invalid and system-notice rows all use SystemTipView, and the mine and other variants
        // differ only by the boolean passed in.
        RenderType type = RenderType.values()[getItemViewType(position)];
        MessageView view = null;
        switch (type) {
            case OTHER_TEXT:
                view = new TextMessageView(mContext, parent, false);
                break;
            case MINE_TEXT:
                view = new TextMessageView(mContext, parent, true);
                break;
            case OTHER_IMAGE:
                view = new ImageMessageView(mContext, parent, false);
                break;
            case MINE_IMAGE:
                view = new ImageMessageView(mContext, parent, true);
                break;
            case OTHER_GOODS:
                view = new GoodsCardView(mContext, parent, false);
                break;
            case MINE_GOODS:
                view = new GoodsCardView(mContext, parent, true);
                break;
            case ORDER_BANNER:
                view = new OrderBannerView(mContext, parent);
                break;
            case GOODS_BANNER:
                view = new GoodsBannerView(mContext, parent);
                break;
            case OTHER_COUPON:
                view = new CouponMessageView(mContext, parent, false);
                break;
            case OTHER_SINGLE_RICH:
                view = new SingleRichMessageView(mContext, parent);
                break;
            case OTHER_MULTI_RICH:
                view = new MultiRichMessageView(mContext, parent);
                break;
            case OTHER_UNKNOW:
            case MINE_UNKNOW:
            case INVALID:
            case SYSTEM_NOTICE:
                view = new SystemTipView(mContext, parent);
                break;
            default:
                break;
        }
        view.setCallback(mCallback);
        return view;
    }

}
