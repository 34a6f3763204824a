/*
 * Shows the logged-in buyer's IM friend list in a pull-to-refresh list. On creation it fills
 * friends from FriendCache and sets up the adapter. It then either fetches the user's IM account
 * or resets the cache and runs onRefresh, which asks ImManager for the first page. The callbacks
 * receive this view, and reload copies FriendCache back into friends. While attached, it listens
 * for the local REFRESH_ACTION broadcast and reloads on it. updateFriend merges one friend into
 * the database, FriendCache and UnreadCounter.
 */
package com.valnorix.higo.ui.message_new.buyer_friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.db.FriendDao;
import com.valnorix.higo.background.model.chat.FriendInfo;
import com.valnorix.higo.background.model.user.UserInfo;
import com.valnorix.higo.im.ImManager;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.message_new.adapter.BaseMessageAdapter;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BuyerFriendsView extends FrameLayout implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {
    /**
     * The local broadcast action; sending it while the view is attached makes the list reload from
     * FriendCache.
     */
    public static String REFRESH_ACTION = "refresh_buyer_friend_action";
    RefreshListView listView;
    private BaseActivity activity;
    private TextView emptyView;
    private LocalActionReceiver receiver;
    Handler handler;
    /**
     * The adapter's data. initView and reload rebuild it from FriendCache, and removeFriend
     * shrinks it.
     */
    private List<FriendInfo> friends = new ArrayList<>();
    private FriendListAdapter adapter = null;
    /**
     * Paging offset for friend requests: onRefresh resets it to 0, and onLoadMore sends its
     * current value.
     */
    AtomicInteger offset = new AtomicInteger(0);
    /**
     * Guards detach so that the receiver is unregistered only after an attach has registered it.
     */
    public boolean attached = false;

    public BuyerFriendsView(Context context) {
        super(context);
        initView(context);
    }

    public BuyerFriendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BuyerFriendsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerRefreshReceiver();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attached) {
            unregisterRefreshReceiver();
            attached = false;
        }
    }

    /**
     * The context must be a BaseActivity because of the cast below. Cached friends are shown right
     * away, before the network refresh started by loadUserInfo, and load-more starts disabled.
     */
    private void initView(Context context) {
        handler = new Handler();
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.buyer_friends_view, this, true);
        emptyView = (TextView) findViewById(R.id.emptyText);
        listView = (RefreshListView) findViewById(R.id.listView);
        this.friends.clear();
        this.friends.addAll(FriendCache.getAll());
        this.listView.setCanRefresh(true);
        this.listView.setCanLoadMore(false);
        this.listView.setOnRefreshListener(this);
        this.listView.setOnLoadListener(this);
        adapter = new FriendListAdapter();
        listView.setAdapter(adapter);
        loadUserInfo();
    }

    public void refreshAdapter() {
        if (adapter != null)
            adapter.refresh();
    }

    /**
     * Does nothing until the adapter exists. Otherwise it replaces friends with the cache contents
     * and updates the list and the empty text.
     */
    public void reload() {
        if (this.adapter != null) {
            this.friends.clear();
            this.friends.addAll(FriendCache.getAll());
            this.adapter.notifyDataSetChanged();
            this.updateEmptyView();
        }
    }

    private void updateEmptyView() {
        // Shows the empty text when there are no friends; if emptyView is null, neither branch
        // touches it.
        if (friends.size() == 0 || emptyView == null) {
            if (emptyView != null) {
                emptyView.setVisibility(VISIBLE);
            }
        } else {
            emptyView.setVisibility(GONE);
        }
    }

    /**
     * A null friend is ignored. List.remove drops only the first element equal to friend according
     * to FriendInfo.equals.
     */
    public void removeFriend(FriendInfo friend) {
        if (friend != null) {
            if (this.friends != null)
                this.friends.remove(friend);
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            this.updateEmptyView();
        }
    }

    @Override
    public void onRefresh() {
        this.offset.set(0);
        ImManager.getFriends(activity, String.valueOf(offset.get()), String.valueOf(RefreshCallback.PAGE_SIZE), new RefreshCallback(this));
    }

    @Override
    public void onLoadMore() {
        // String.valueOf on the AtomicInteger uses its toString, which gives the same decimal
        // value as offset.get(). The offset is not advanced here.
        ImManager.getFriends(activity, String.valueOf(offset), String.valueOf(RefreshCallback.PAGE_SIZE), new LoadMoreCallback(this));
    }

    /**
     * Each row is a new BuyerFriendsItemView bound to friends at the same position. getSwipeId
     * returns the swipe id the item view also looks up, getItem returns null and the item id is
     * the position.
     */
    public class FriendListAdapter extends BaseMessageAdapter {
        @Override
        public int getSwipeId(int position) {
            return R.id.swipe;
        }

        @Override
        public View newView(int position, ViewGroup parent) {
            return new BuyerFriendsItemView(activity);
        }

        @Override
        public void bindView(int position, View view) {
            ((BuyerFriendsItemView) view).bind(BuyerFriendsView.this, friends.get(position));
        }

        @Override
        public int getCount() {
            return friends == null ? 0 : friends.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    /**
     * Ignores a null friend or an empty imId. Otherwise it sets ownerId to the current user and
     * looks up the stored row by imId, chatType and user. A new friend goes into the cache, into
     * UnreadCounter (position stored under the imId key) and into the database. For a stored
     * friend with lastTime 0, only avatar and nickname are copied onto the stored row, its other
     * fields are kept and the counter is left alone. Any other stored friend is replaced by the
     * incoming one in the cache, the counter and the database.
     */
    final void updateFriend(FriendInfo friend, int position) {
        if (friend != null && !TextUtils.isEmpty(friend.imId)) {
            //更新数据库
            friend.ownerId = HiGo.getInstance().getUserInfo().userId;
            FriendInfo friendDB = FriendDao.find(friend.imId, friend.chatType, HiGo.getInstance().getUserInfo());
            if (friendDB == null) { //数据库不存在，插入会话列表 数据库 修改未读数
                FriendCache.put(friend);
                UnreadCounter.put(friend.imId + "", position);
                FriendDao.save(friend, HiGo.getInstance().getUserInfo());
            } else {
                if (friend.lastTime == 0) {
                    friendDB.avatar = friend.avatar;
                    friendDB.nickname = friend.nickname;
                    FriendCache.put(friendDB);
                    //修改数据库
                    FriendDao.save(friendDB, HiGo.getInstance().getUserInfo());
                } else {// 会话列表修改 数据库修改 修改未读数
                    friend.ownerId = HiGo.getInstance().getUserInfo().userId;
                    FriendCache.put(friend);
                    UnreadCounter.put(friend.imId + "", position);
                    //修改数据库
                    FriendDao.save(friend, HiGo.getInstance().getUserInfo());
                }
            }
        }
    }


    /**
     * Each attach creates a new receiver on the app-wide LocalBroadcastManager, and the field
     * keeps the latest one for unregistering.
     */
    private void registerRefreshReceiver() {
        receiver = new LocalActionReceiver();
        IntentFilter f = new IntentFilter();
        f.addAction(REFRESH_ACTION);
        LocalBroadcastManager.getInstance(HiGo.getInstance()).registerReceiver(receiver, f);
    }

    private void unregisterRefreshReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(HiGo.getInstance()).unregisterReceiver(receiver);
        }
    }

    /**
     * Reacts only to REFRESH_ACTION and ignores any other or empty action.
     */
    private class LocalActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(REFRESH_ACTION)) {
                reload();
            }
        }
    }


    /**
     * With no imId, AccountCallback receives this view and the user. Otherwise FriendCache is
     * reset before onRefresh requests the first page, and the friends already shown are not
     * cleared by this.
     */
    private void loadUserInfo() {
        final UserInfo userInfo = HiGo.getInstance().getUserInfo();
        // Without an IM account, fetch it first; otherwise load the list right away
        if (TextUtils.isEmpty(userInfo.imId)) {
            ImManager.fetchImAccount(activity, userInfo.userId, new AccountCallback(this, userInfo));
        } else {
            FriendCache.reset();
            onRefresh();
        }
    }

}
