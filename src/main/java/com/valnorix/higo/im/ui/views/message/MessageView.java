/*
 * Base class for chat item views. The constructor stores the context, parent and isMine flag,
 * creates a LayoutInflater, then calls createView. createView inflates the subclass's
 * getLayoutResource and passes the root to initViews. bind records the message that click
 * listeners later report, and setCallback supplies the receiver for those clicks. GroupInfoView,
 * GroupNewsView and GroupTipView call super.bind first, so mMessage is current before they fill
 * their views.
 */
package com.valnorix.higo.im.ui.views.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.im.entity.MessageEntity;

public abstract class MessageView {

    protected Context mContext;
    protected boolean isMine;
    protected ViewGroup mParent;
    protected LayoutInflater mInflater;

    protected MessageEntity mMessage;

    protected View mView;

    protected MessageViewCallback mCallback;

    protected String mSellerUid;

    public MessageView(Context context, ViewGroup parent, boolean isMine) {
        // createView runs inside this constructor, so a subclass's initViews and getLayoutResource
        // execute before that subclass's field initializers and constructor body. They must not
        // rely on state set there.
        init(context, parent, isMine);
    }

    private void init(Context context, ViewGroup parent, boolean isMine) {
        mContext = context;
        this.isMine = isMine;
        mParent = parent;
        mInflater = LayoutInflater.from(context);
        createView();
    }

    protected abstract void initViews(View convertView);

    protected abstract int getLayoutResource();

    public void bind(MessageEntity messageEntity) {
        mMessage =messageEntity;
    }

    public void setSellerUid(String sellUid){
        this.mSellerUid =  sellUid;
    }

    public View getView() {
        return mView;
    }

    protected View createView() {
        // attachToRoot is false: mParent only provides layout params, and whoever calls getView
        // must add mView to a parent.
        mView = mInflater.inflate(getLayoutResource(), mParent, false);
        initViews(mView);
        return mView;
    }

    protected <V extends View> V findView(View parent, int viewId) {
        // Unchecked cast to the caller's expected type. A wrong type fails with ClassCastException
        // at the caller's assignment, and an id not found gives null.
        V v = (V)parent.findViewById(viewId);
        return v;
    }

    public void setCallback(MessageViewCallback callback) {
        mCallback = callback;
    }

    /**
     * Receiver for user actions on a message view. Each method gets the bound MessageEntity,
     * except onExtraClick, which gets an action string and an arbitrary value.
     */
    public interface MessageViewCallback{
        /**
         * 点击消息
         * @param message  消息体
         */
        void onMessageClick(MessageEntity message);
        /**
         * 长按消息
         * @param message  消息体
         */
        void onMessageLongClick(MessageEntity message);

        /**
         * 点击重新加载
         * @param message  消息体
         */
        void onLoadFailedClick(MessageEntity message);

        /**
         * 点击发送失败原因
         * @param message  消息体
         */
        void onSendFailClick(MessageEntity message);
        /**
         * 点击头像
         * @param message  消息体
         */
        void onAvatarClick(MessageEntity message);

        /**
         * 额外的点击回调，比如从活动消息点击模板链接等
         * @param action 动作
         * @param value 包含的值
         */
        void onExtraClick(String action, Object value);
    }
}
