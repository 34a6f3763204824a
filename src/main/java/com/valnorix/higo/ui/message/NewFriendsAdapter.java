/*
 * Renders a waterfall list of message rows: account rows with a follow button, like rows, comment
 * rows, a full-screen empty placeholder, and hidden unknown rows. _getItemViewType maps each item
 * to a view type from its show_type. _onCreateViewHolder inflates the matching layout, and
 * CommonViewHolder looks up only that layout's views. _onBindViewHolder fills the views and wires
 * clicks to scheme URLs or the footprint screen. On account rows the follow button calls the
 * follow or unfollow endpoint; on success it records the outcome in mFollowOverrides and posts to
 * mHandler, which restyles the button and updates the holder flags reached through mHolder.
 */
package com.valnorix.higo.ui.message;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.album.adapter.AlbumDetailAdapter;
import com.valnorix.higo.ui.album.model.AlbumDetailModel;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.album.model.FollowModel;
import com.valnorix.higo.ui.album.model.GoodsInAlbumModel;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.CircleImageView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * Implements the underscore-prefixed create, bind and type hooks of HigoWaterFallViewAdapter and
 * reads items through the base class's getItem(position, type). The context passed in must be an
 * Activity, because follow requests cast it to one.
 */
public class NewFriendsAdapter extends HigoWaterFallViewAdapter {
    protected Context mContext;
    private AlbumDetailAdapter.OnTagItemClickListener mOnTagClickListener;
    private HigoWaterFallView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Handoff slot for mHandler: each request callback stores its row's holder here just before
     * sending, and handleMessage writes the follow flags into whatever holder this points at when
     * the message runs.
     */
    private CommonViewHolder mHolder;
    // Follow state confirmed by the server for an item, applied again whenever that item is rebound.
    private final Map<NewFriendsModel.DataBean.ListBean, Boolean> mFollowOverrides = new WeakHashMap<NewFriendsModel.DataBean.ListBean, Boolean>();
    /**
     * Handler with no explicit Looper, so it runs on the thread that built the adapter. arg1 picks
     * the style: 0 is the plain follow label with follow flags cleared, 1 is one-way followed, and
     * 2 is mutual, where both flags are set. msg.obj must be the clicked Button.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (null != msg.obj) {
                Button button = (Button) msg.obj;
                if (msg.arg1 == 0) {
                    button.setBackgroundResource(R.drawable.background_album_button);
                    button.setTextColor(mContext.getResources().getColor(R.color.album_button));
                    button.setText("关注");
                    mHolder.mIsFollowed = false;
                } else if (1 == msg.arg1) {
                    button.setBackgroundResource(R.drawable.background_already_follow);
                    button.setTextColor(mContext.getResources().getColor(R.color.create_album_line));
                    button.setText("已关注");
                    mHolder.mIsFollowed = true;
                    mHolder.mIsBeFollowed = false;
                } else if (2 == msg.arg1) {
                    button.setBackgroundResource(R.drawable.background_already_follow);
                    button.setTextColor(mContext.getResources().getColor(R.color.create_album_line));
                    button.setText("互相关注");
                    mHolder.mIsFollowed = true;
                    mHolder.mIsBeFollowed = true;
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback;
            // nothing here depends on consuming the message.
            return false;
        }
    });

    /**
     * Only written by setAnimation.
     */
    boolean isRefresh = false;
    /**
     * Held as given by setData.
     */
    private AlbumDetailModel.DataBean mData;

    public NewFriendsAdapter(Context context, HigoWaterFallView recyclerView) {
        mContext = context;
        mRecyclerView = recyclerView;
    }

    /**
     * Inflates one layout per known view type. Unknown, like, comment and empty rows get full-span
     * params so they cover every column of the staggered grid. Account rows keep their inflated
     * params, so each takes one column.
     */
    @Override
    public HigoWaterFallViewAdapter.ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder = null;
        if (viewType == ItemType.TYPE_UNKNOW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unknow, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams
                    .MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
            holder = new CommonViewHolder(view, viewType);
        } else if (viewType == ItemType.TYPE_NEW_FRIENDS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relation_fragment, parent, false);
            holder = new CommonViewHolder(view, viewType);
        } else if (viewType == ItemType.TYPE_THUMB_UP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumb_up, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
            holder = new CommonViewHolder(view, viewType);
        } else if (viewType == ItemType.TYPE_COMMENT) {
            // Comment rows reuse the like-row layout, which is why CommonViewHolder resolves the
            // same view ids for both types.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumb_up, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
            holder = new CommonViewHolder(view, viewType);
        } else if (viewType == ItemType.TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_new_friends, parent, false);
            // The status bar height is read from the platform dimen resource; getIdentifier
            // returns 0 when it is absent, so result stays 0 and nothing is subtracted.
            int result = 0;
            int resourceId = mContext.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                result = mContext.getResources().getDimensionPixelSize(resourceId);
            }
            // The empty view fills the screen width, and its height is the screen height minus
            // 56dp minus the status bar. For example, a 1920-pixel-tall screen where the 56dp
            // converts to 168 px and the status bar is 72 px gives a 1680-pixel-tall placeholder.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(mContext.getResources().getDisplayMetrics()
                    .widthPixels, mContext.getResources().getDisplayMetrics()
                    .heightPixels - Util.dip2px(mContext, 56.0F) - result);
            layoutParams.setFullSpan(true);
            view.setLayoutParams(layoutParams);
            holder = new CommonViewHolder(view, viewType);
        }
        return holder;
    }

    /**
     * Binds by view type. Click listeners are set again on every bind, so a recycled row always
     * acts on the item captured for its current position, not on an earlier one.
     */
    @Override
    public void _onBindViewHolder(HigoWaterFallViewAdapter.ViewHolder viewHolder, final int position, int viewType) {
        final CommonViewHolder holder = (CommonViewHolder) viewHolder;
        if (viewType == ItemType.TYPE_UNKNOW) {
            // 未知类型，隐藏
            holder.itemView.setVisibility(View.GONE);
        } else if (viewType == ItemType.TYPE_NEW_FRIENDS) {
            // 新朋友
            final NewFriendsModel.DataBean.ListBean mBaseMessage = getItem(position, NewFriendsModel.DataBean.ListBean.class);
            // The row and its follow button both carry the bound position under the R.id.img tag
            // key.
            holder.itemView.setTag(R.id.img, position);
            holder.mFollow.setTag(R.id.img, position);
            // An avatar tap prefers the item's home page scheme URL; when that is empty it opens
            // the footprint screen by account id instead.
            holder.mAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mBaseMessage.getHomePageUrl())) {
                        SchemeUtils.openSchemeNew(mContext, mBaseMessage.getHomePageUrl());
                    } else {
                        ActivityOthersFootPrint.open(mBaseMessage.getAccountId(), mContext, "enter_with_higo_id");
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtils.openSchemeNew(mContext, mBaseMessage.getSchemeUrl());
                }
            });
            // The follow button toggles on holder.mIsFollowed, which bind sets from server data
            // plus overrides and mHandler updates after each successful request.
            holder.mFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Re-reads the item at click time using the position captured when the row was
                    // bound; the request's target account id comes from this item.
                    final NewFriendsModel.DataBean.ListBean baseMessage = getItem(position, NewFriendsModel.DataBean.ListBean.class);
                    if (holder.mIsFollowed) {
                        List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
                        params.add(new BasicNameValuePair("target_account_id", baseMessage.getAccountId()));
                        // Unfollow request. The button changes only when the result is non-null,
                        // has code 0 and carries data. Any other result, or an exception (only
                        // printed), leaves the button and flags as they were.
                        APIWrapper.get((Activity) mContext, params, ServerConfig.URL_UN_FOLLOW, new RequestListener<FollowModel>() {
                            @Override
                            public void onException(RequestException e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete(FollowModel result) {
                                if (null != result && result.getCode() == 0 && result.getData
                                        () != null) {
                                    // Recorded before restyling, so a later rebind of this item
                                    // shows the unfollowed state even though its server field
                                    // still says followed.
                                    mFollowOverrides.put(baseMessage, false);
                                    Message message = mHandler.obtainMessage();
                                    message.arg1 = 0;
                                    message.obj = v;
                                    // mHolder must be set before sendMessage, because the handler
                                    // reads it rather than taking the holder from the message.
                                    mHolder = holder;
                                    mHandler.sendMessage(message);
                                }
                            }
                        });
                    } else {
                        // The analytics click event is sent before the request, so it is logged
                        // even if the follow later fails; the unfollow path sends no event.
                        BIUtils.create()
                                .actionClick()
                                .setPage("A_UserRelation")
                                .setSpm(BIBuilder.createSpm("A_UserRelation", "follow"))
                                .setCtx(CTXBuilder.create().kv("target_account_id", baseMessage.getAccountId()).kv("type", "follow").build())
                                .execute();
                        List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
                        params.add(new BasicNameValuePair("target_account_id", baseMessage.getAccountId()));
                        // Follow request, with the same success test as the unfollow path:
                        // non-null result, code 0 and non-null data.
                        APIWrapper.get((Activity) mContext, params, ServerConfig.URL_FOLLOW, new RequestListener<FollowModel>() {
                            @Override
                            public void onException(RequestException e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete(FollowModel result) {
                                if (result != null && result.getCode() == 0 && result.getData()
                                        != null) {
                                    mFollowOverrides.put(baseMessage, true);
                                    // mIsBeFollowed was set at bind from getBeFollowStatus, so
                                    // following someone who already follows you yields style 2
                                    // (mutual) instead of 1.
                                    if (holder.mIsBeFollowed) {
                                        Message message = mHandler.obtainMessage();
                                        message.arg1 = 2;
                                        message.obj = v;
                                        mHolder = holder;
                                        mHandler.sendMessage(message);
                                    } else {
                                        Message message = mHandler.obtainMessage();
                                        message.arg1 = 1;
                                        message.obj = v;
                                        mHolder = holder;
                                        mHandler.sendMessage(message);
                                    }
                                }
                            }
                        });
                    }
                }
            });

            // An empty avatar URL falls back to the bundled default user icon, so a recycled row
            // never keeps the previous row's picture.
            if (!TextUtils.isEmpty(mBaseMessage.getAvatar())) {
                ImageWrapper.with(mContext).load(mBaseMessage.getAvatar()).into(holder.mAvatar);
            } else {
                holder.mAvatar.setImageResource(R.drawable.icon_default_user);
            }
            holder.mName.setText(mBaseMessage.getNickName());

            holder.mAlbumNumber.setText("专辑 " + mBaseMessage.getCollectionCount());
            holder.mFans.setText("粉丝 " + mBaseMessage.getFansCount());
            // Hides the follow button on the signed-in user's own row by comparing the item's
            // account id with the current account's account_id.
            if (mBaseMessage.getAccountId().equals(HiGo.getInstance().getAccount().account_id)) {
                holder.mFollow.setVisibility(View.GONE);
            } else {
                holder.mFollow.setVisibility(View.VISIBLE);
                Boolean followed = mFollowOverrides.get(mBaseMessage);
                // A stored override wins over the server's followStatus. For example, followStatus
                // 0 with an override of true still takes the followed branch. Only the follow flag
                // is overridden; mutual versus one-way is always taken from getBeFollowStatus.
                if (followed != null ? followed : 1 == mBaseMessage.getFollowStatus()) {// 已关注
                    if (1 == mBaseMessage.getBeFollowStatus()) {
                        holder.mFollow.setBackgroundResource(R.drawable.background_already_follow);
                        holder.mFollow.setTextColor(mContext.getResources().getColor(R.color.create_album_line));
                        holder.mFollow.setText("互相关注");
                        holder.mIsFollowed = true;
                        holder.mIsBeFollowed = true;
                    } else {
                        holder.mFollow.setBackgroundResource(R.drawable.background_already_follow);
                        holder.mFollow.setTextColor(mContext.getResources().getColor(R.color.create_album_line));
                        holder.mFollow.setText("已关注");
                        holder.mIsFollowed = true;
                        holder.mIsBeFollowed = false;
                    }
                } else {
                    holder.mFollow.setBackgroundResource(R.drawable.background_album_button);
                    holder.mFollow.setTextColor(mContext.getResources().getColor(R.color.album_button));
                    holder.mFollow.setText("关注");
                    holder.mIsFollowed = false;
                    // The reverse relation is kept even while not following, so a later successful
                    // follow can go straight to the mutual label.
                    if (1 == mBaseMessage.getBeFollowStatus()) {
                        holder.mIsBeFollowed = true;
                    } else {
                        holder.mIsBeFollowed = false;
                    }
                }
            }
        } else if (viewType == ItemType.TYPE_THUMB_UP) {
            // Like rows: shows the liker's avatar, nickname, content, date and optional thumbnail,
            // and opens the item's scheme URL on tap.
            final ThumbUpModel.DataBean.ListBean mBaseMessage = getItem(position, ThumbUpModel.DataBean.ListBean.class);

            // When the avatar URL is empty, the default icon is loaded through the image loader
            // instead of being set directly, unlike account rows.
            if (!TextUtils.isEmpty(mBaseMessage.getAccountAvatar())) {
                ImageWrapper.with(mContext).load(mBaseMessage.getAccountAvatar()).into(holder.mCircleAvatar);
            } else {
                ImageWrapper.with(mContext).load(R.drawable.icon_default_user).into(holder.mCircleAvatar);

            }
            holder.mName.setText(mBaseMessage.getAccountNick());
            holder.mTvContent.setText(mBaseMessage.getContent());
            holder.mTvDate.setText(mBaseMessage.getDate());
            // The thumbnail is loaded only when a URL is present.
            if (!TextUtils.isEmpty(mBaseMessage.getImageThumbnail())) {
                ImageWrapper.with(mContext).load(mBaseMessage.getImageThumbnail()).into(holder.mShowImage);
            }
            // The divider above the row is hidden only at position 0, so the list starts without a
            // leading line.
            if (position == 0) {
                holder.mLine.setVisibility(View.GONE);
            } else {
                holder.mLine.setVisibility(View.VISIBLE);
            }
            holder.mCircleAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mBaseMessage.getHomePageUrl())) {
                        SchemeUtils.openSchemeNew(mContext, mBaseMessage.getHomePageUrl());
                    } else {
                        ActivityOthersFootPrint.open(mBaseMessage.getAccountId(), mContext, "enter_with_higo_id");
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtils.openSchemeNew(mContext, mBaseMessage.getSchemeUrl());
                }
            });
        } else if (viewType == ItemType.TYPE_COMMENT) {
            // Comment rows bind like rows, except the nickname comes from getAccountNickName and
            // the picture from getLifeImage.
            final CommentModel.DataBean.ListBean mBaseMessage = getItem(position, CommentModel.DataBean.ListBean.class);
            if (!TextUtils.isEmpty(mBaseMessage.getAccountAvatar())) {
                ImageWrapper.with(mContext).load(mBaseMessage.getAccountAvatar()).into(holder.mCircleAvatar);
            } else {
                ImageWrapper.with(mContext).load(R.drawable.icon_default_user).into(holder.mCircleAvatar);
            }
            holder.mName.setText(mBaseMessage.getAccountNickName());
            holder.mTvContent.setText(mBaseMessage.getContent());
            holder.mTvDate.setText(mBaseMessage.getDate());
            if (!TextUtils.isEmpty(mBaseMessage.getLifeImage())) {
                ImageWrapper.with(mContext).load(mBaseMessage.getLifeImage()).into(holder.mShowImage);
            }
            if (position == 0) {
                holder.mLine.setVisibility(View.GONE);
            } else {
                holder.mLine.setVisibility(View.VISIBLE);
            }
            holder.mCircleAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mBaseMessage.getHomePageUrl())) {
                        SchemeUtils.openSchemeNew(mContext, mBaseMessage.getHomePageUrl());
                    } else {
                        ActivityOthersFootPrint.open(mBaseMessage.getAccountId(), mContext, "enter_with_higo_id");
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtils.openSchemeNew(mContext, mBaseMessage.getSchemeUrl());
                }
            });
        }
    }

    /**
     * Returns the item's show_type as the view type, so server show_type values must equal the
     * ItemType constants for create and bind to match. A null item maps to TYPE_UNKNOW, which bind
     * hides.
     */
    @Override
    public int _getItemViewType(int position) {
        CommonMessageModel mBaseMessage = getItem(position, CommonMessageModel.class);
        if (mBaseMessage == null) {
            // 未知类型
            return ItemType.TYPE_UNKNOW;
        }
        // Each known subtype is cast before reading show_type because Java resolves field access
        // by static type. If a subclass declares its own show_type, only the cast reads that
        // field; other items fall through to the base field.
        if (mBaseMessage instanceof NewFriendsModel.DataBean.ListBean) {
            return ((NewFriendsModel.DataBean.ListBean) mBaseMessage).show_type;
        } else if (mBaseMessage instanceof ThumbUpModel.DataBean.ListBean) {
            return ((ThumbUpModel.DataBean.ListBean) mBaseMessage).show_type;
        } else if (mBaseMessage instanceof CommentModel.DataBean.ListBean) {
            return ((CommentModel.DataBean.ListBean) mBaseMessage).show_type;
        } else if (mBaseMessage instanceof NewFriendsModel.DataBean.Empty) {
            return ((NewFriendsModel.DataBean.Empty) mBaseMessage).show_type;
        }
        return mBaseMessage.show_type;
    }

    /**
     * Stores the flag, then calls notifyDataSetChanged, which rebinds every visible row.
     */
    public void setAnimation(boolean isRefresh) {
        this.isRefresh = isRefresh;
        notifyDataSetChanged();
    }

    /**
     * One holder class for all view types. Only the fields that belong to its type are looked up;
     * the rest stay null, and unknown and empty holders find no views at all. mIsFollowed and
     * mIsBeFollowed are the per-row follow state that the click handler reads.
     */
    public class CommonViewHolder extends HigoWaterFallViewAdapter.ViewHolder {

        public ImageView mAvatar;
        public TextView mName;
        public TextView mAlbumNumber;
        public TextView mFans;
        public Button mFollow;
        private CircleImageView mCircleAvatar;
        private TextView mTvContent;
        private TextView mTvDate;
        private RoundImageView mShowImage;
        private View mLine;
        private boolean mIsFollowed;
        private boolean mIsBeFollowed;

        /**
         * Any exception during lookup, such as a failed cast, is printed. The fields after the
         * failing one then remain null.
         */
        public CommonViewHolder(View itemView, int type) {
            super(itemView);
            try {
                if (type == ItemType.TYPE_NEW_FRIENDS) {
                    mAvatar = (ImageView) itemView.findViewById(R.id.item_relation_fragment_avatar);
                    mName = (TextView) itemView.findViewById(R.id.item_relation_fragment_name);
                    mAlbumNumber = (TextView) itemView.findViewById(R.id.item_relation_fragment_album_number);
                    mFans = (TextView) itemView.findViewById(R.id.item_relation_fragment_fans);
                    mFollow = (Button) itemView.findViewById(R.id.item_relation_fragment_follow);
                } else if (type == ItemType.TYPE_THUMB_UP) {
                    mCircleAvatar = (CircleImageView) itemView.findViewById(R.id.item_thumb_up_circle_image);
                    mName = (TextView) itemView.findViewById(R.id.item_thumb_up_name);
                    mTvContent = (TextView) itemView.findViewById(R.id.item_thumb_up_content);
                    mTvDate = (TextView) itemView.findViewById(R.id.item_thumb_up_date);
                    mShowImage = (RoundImageView) itemView.findViewById(R.id.item_thumb_up_show_image);
                    mLine = itemView.findViewById(R.id.item_thumb_up_line);
                } else if (type == ItemType.TYPE_COMMENT) {
                    mCircleAvatar = (CircleImageView) itemView.findViewById(R.id.item_thumb_up_circle_image);
                    mName = (TextView) itemView.findViewById(R.id.item_thumb_up_name);
                    mTvContent = (TextView) itemView.findViewById(R.id.item_thumb_up_content);
                    mTvDate = (TextView) itemView.findViewById(R.id.item_thumb_up_date);
                    mShowImage = (RoundImageView) itemView.findViewById(R.id.item_thumb_up_show_image);
                    mLine = itemView.findViewById(R.id.item_thumb_up_line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * View-type values shared by _getItemViewType, _onCreateViewHolder and _onBindViewHolder; they
     * must match the show_type values carried by the models.
     */
    public static class ItemType {
        /**
         * 未知类型
         */
        public static final int TYPE_UNKNOW = 0x09;

        /**
         * 新 朋 友
         */
        public static final int TYPE_NEW_FRIENDS = 0x01;
        /**
         * 赞过我的
         */
        public static final int TYPE_THUMB_UP = 0x02;
        /**
         * 评论我的
         */
        public static final int TYPE_COMMENT = 0x03;
        /**
         * 空
         */
        public static final int TYPE_EMPTY = 0x0B;

        /**
         * 查看更多商品
         */
        public static final int TYPE_MORE_GOODS = 0x0D;
        /**
         * 查看更多专辑
         */
        public static final int TYPE_MORE_ALBUM = 0x0E;

        /**
         * 查看更多专辑 Title
         */
        public static final int TYPE_MORE_ALBUM_TITLE = 0x0F;

    }

    /**
     * Only stores the listener.
     */
    public void setOnTagItemClickListener(AlbumDetailAdapter.OnTagItemClickListener listener) {
        mOnTagClickListener = listener;
    }

    /**
     * Only stores the listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Only stores the reference passed in.
     */
    public void setData(AlbumDetailModel.DataBean data) {
        mData = data;
    }

    /**
     * A class rather than an interface: every callback returns false by default, so a caller can
     * subclass it and override only the callbacks it needs.
     */
    public static class OnItemClickListener {
        public boolean onGoodsItemClick(View view, int position, CommonMessageModel.Goods goods) {
            return false;
        }

        public boolean onGoodsItemClick(View view, int position, GoodsInAlbumModel.DataBean.ListBean goods) {
            return false;
        }

        public boolean onTopicSetItemClick(View view, int position, CommonMessageModel.TopicSet topicSetModel) {
            return false;
        }

        public boolean onTopicItemClick(View view, int position, CommonMessageModel.Topic topicModel) {
            return false;
        }

        public boolean onShopItemClick(View view, int position, CommonMessageModel.Shop shopModel) {
            return false;
        }

        public boolean onAlbumItemClick(View view, int position, AlbumModel.DataBean.Album albumModel) {
            return false;
        }
    }

    /**
     * Same default-false pattern as OnItemClickListener, for tag clicks given the tag text and its
     * position.
     */
    public static class OnTagItemClickListener {
        public boolean onTagItemClick(String tag, int pos) {
            return false;
        }
    }
}
