/*
 * Binds a list of user accounts to rows showing avatar, nickname, album count, fans count and a
 * follow button, inside a waterfall-style recycler adapter. Tapping a row opens the account's home
 * page URL through a scheme if one is set, and otherwise opens the footprint screen by account id.
 * Tapping the button sends a follow or unfollow request and, on success, updates the item's follow
 * status. It then posts a Message to mHandler, which restyles the button and resets the holder's
 * flags. The handler finds that holder through the shared mHolder field, which each callback
 * assigns just before sending. The view type comes from each item's show_type, and a row is
 * inflated only for TYPE_CONTENT.
 */
package com.valnorix.higo.ui.album.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.valnorix.higo.ui.album.model.FollowFansListModel;
import com.valnorix.higo.ui.album.model.FollowModel;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RelationAdapter extends HigoWaterFallViewAdapter {

    protected Context mContext;
    private OnTagItemClickListener mOnTagClickListener;
    private OnItemClickListener mOnItemClickListener;
    private CommonViewHolder mHolder;

    /**
     * Message protocol: obj is the tapped follow button and arg1 picks the new state: 0 is not
     * followed, 1 is followed, 2 is mutual. The handler is built with the current thread's looper,
     * so the flags on mHolder and the button styling change on that thread, not inside the request
     * callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.obj != null){
                Button b = (Button)msg.obj;
                if (msg.arg1 == 0) {
                    b.setBackgroundResource(R.drawable.background_album_button);
                    b.setTextColor(mContext.getResources().getColor(R.color.album_button));
                    b.setText("关注");
                    // Unfollowing leaves mIsBeFollowed as it was, so a later follow tap can still
                    // decide between the followed and mutual labels.
                    mHolder.mIsFollowed = false;
                } else if (1 == msg.arg1) {
                    b.setBackgroundResource(R.drawable.background_already_follow);
                    b.setTextColor(mContext.getResources().getColor(R.color.create_album_line));
                    b.setText("已关注");
                    mHolder.mIsFollowed = true;
                    mHolder.mIsBeFollowed = false;
                }else if (2 == msg.arg1){
                    b.setBackgroundResource(R.drawable.background_already_follow);
                    b.setTextColor(mContext.getResources().getColor(R.color.create_album_line));
                    b.setText("互相关注");
                    mHolder.mIsFollowed = true;
                    mHolder.mIsBeFollowed = true;
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    /**
     * These values are compared against each item's show_type; only TYPE_CONTENT gets a row layout
     * and bound data.
     */
    public static class ItemType {
        public static final int TYPE_CONTENT = 2;//用户
        public static final int TYPE_UNKNOW = 12;
    }

    public RelationAdapter(Context context) {
        mContext = context;
    }


    @Override
    public ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
        // For any view type other than TYPE_CONTENT, holder stays null and null is returned.
        CommonViewHolder holder = null;
        if (viewType == ItemType.TYPE_CONTENT){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relation_fragment, parent, false);
            holder = new CommonViewHolder(v, viewType);
        }
        return holder;
    }

    boolean isRefresh = false;

    @Override
    public void _onBindViewHolder(final ViewHolder h, final int position, final int viewType) {
        final CommonViewHolder holder = (CommonViewHolder) h;
        if (viewType == ItemType.TYPE_CONTENT){
            // The item is read once at bind time and captured by the row click listener below.
            final FollowFansListModel.DataBean.ListBean mBaseMessage = getItem(position, FollowFansListModel.DataBean.ListBean.class);
            // The bound position is stored as a tag under R.id.img on both the row and the button.
            holder.itemView.setTag(R.id.img, position);
            holder.mFollow.setTag(R.id.img, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(mBaseMessage.getHomePageUrl())){
                        SchemeUtils.openSchemeNew(mContext, mBaseMessage.getHomePageUrl());
                    }else{
                        ActivityOthersFootPrint.open(mBaseMessage.getAccountId(), mContext, "enter_with_higo_id");
                    }
                }
            });

            holder.mFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The item is looked up again at click time for the bound position, and that
                    // object gets its follow status updated when the request succeeds.
                    final FollowFansListModel.DataBean.ListBean baseMessage = getItem(position, FollowFansListModel.DataBean.ListBean.class);
                    // mIsFollowed is set during binding and by the handler, so it reflects the
                    // label currently on the button and decides between an unfollow and a follow
                    // request.
                    if(holder.mIsFollowed){
                        BIUtils.create().actionClick().setPage("A_UserRelation").setSpm(BIBuilder.createSpm("A_UserRelation", "follow")).setCtx(CTXBuilder.create()
                                .kv("target_account_id",baseMessage.getAccountId())
                                .kv("type","unfollow")
                                .build()).execute();
                        //取关
                        List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
                        params.add(new BasicNameValuePair("target_account_id", baseMessage.getAccountId()));
                        // The request casts mContext to Activity, so the adapter must be built
                        // with an Activity or this tap throws ClassCastException.
                        APIWrapper.get(((Activity)mContext), params, ServerConfig.URL_UN_FOLLOW, new RequestListener<FollowModel>() {

                            @Override
                            public void onException(RequestException e) {
                                // On failure the exception is only printed, and both the button
                                // and the item keep their old state.
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete(FollowModel model) {
                                // Success needs a non-null model, code 0 and non-null data; any
                                // other response changes nothing.
                                if (model != null && model.getCode() == 0 && model.getData() != null) {
                                    // Updating the item keeps later rebinds of this row in step
                                    // with the new button state.
                                    baseMessage.setFollowStatus(0);
                                    Message message = mHandler.obtainMessage();
                                    message.arg1 = 0;
                                    message.obj = v;
                                    // mHolder is assigned right before sending because the handler
                                    // writes the follow flags through that shared field, not
                                    // through the message.
                                    mHolder = holder;
                                    mHandler.sendMessage(message);
                                }
                            }
                        });
                    }else{
                        //关注
                        BIUtils.create().actionClick().setPage("A_UserRelation").setSpm(BIBuilder.createSpm("A_UserRelation", "follow")).setCtx(CTXBuilder.create()
                                .kv("target_account_id",baseMessage.getAccountId())
                                .kv("type","follow")
                                .build()).execute();
                        List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
                        params.add(new BasicNameValuePair("target_account_id", baseMessage.getAccountId()));
                        APIWrapper.get(((Activity)mContext), params, ServerConfig.URL_FOLLOW, new RequestListener<FollowModel>() {

                            @Override
                            public void onException(RequestException e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete(FollowModel model) {
                                if (model != null && model.getCode() == 0 && model.getData() != null) {
                                    baseMessage.setFollowStatus(1);
                                    // The other account's follow-back flag picks the label. For
                                    // example, if mIsBeFollowed is true the message carries arg1 2
                                    // (mutual); if false it carries arg1 1 (followed only).
                                    if(!holder.mIsBeFollowed) {
                                        Message message = mHandler.obtainMessage();
                                        message.arg1 = 1;
                                        message.obj = v;
                                        mHolder = holder;
                                        mHandler.sendMessage(message);
                                    }else{
                                        Message message = mHandler.obtainMessage();
                                        message.arg1 = 2;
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


            // Both branches set an image, so a recycled row never keeps the previous account's
            // avatar when this one has a null or empty URL.
            if(!TextUtils.isEmpty(mBaseMessage.getAvatar())){
                ImageWrapper.with(mContext).load(mBaseMessage.getAvatar()).into(holder.mAvatar);
            }else{
                holder.mAvatar.setImageResource(R.drawable.icon_default_user);
            }

            holder.mName.setText(mBaseMessage.getNickName());
            holder.mAlbumNumber.setText("专辑 "+mBaseMessage.getCollectionCount());
            holder.mFans.setText("粉丝 "+mBaseMessage.getFansCount());

            // The follow button is hidden when the row is the logged-in account, compared by
            // account id from the HiGo singleton.
            if(mBaseMessage.getAccountId().equals(HiGo.getInstance().getAccount().account_id)){
                holder.mFollow.setVisibility(View.GONE);
            }else{
                holder.mFollow.setVisibility(View.VISIBLE);
                // State table: followStatus 1 with beFollowStatus 1 gives mutual, and followStatus
                // 1 alone gives followed. Any other followStatus gives the plain follow label.
                // Only the value 1 counts as following.
                if(1 == mBaseMessage.getFollowStatus()) {
                    if(1 == mBaseMessage.getBeFollowStatus()){
                        holder.mFollow.setBackgroundResource(R.drawable.background_already_follow);
                        holder.mFollow.setTextColor(mContext.getResources().getColor(R.color.create_album_line));
                        holder.mFollow.setText("互相关注");
                        holder.mIsFollowed = true;
                        holder.mIsBeFollowed = true;
                    }else{
                        holder.mFollow.setBackgroundResource(R.drawable.background_already_follow);
                        holder.mFollow.setTextColor(mContext.getResources().getColor(R.color.create_album_line));
                        holder.mFollow.setText("已关注");
                        holder.mIsFollowed = true;
                        holder.mIsBeFollowed = false;
                    }
                }else{
                    holder.mFollow.setBackgroundResource(R.drawable.background_album_button);
                    holder.mFollow.setTextColor(mContext.getResources().getColor(R.color.album_button));
                    holder.mFollow.setText("关注");
                    holder.mIsFollowed = false;
                    // The follow-back flag is kept even while not following, so a follow tap can
                    // go straight to the mutual state.
                    if(1 == mBaseMessage.getBeFollowStatus()){
                        holder.mIsBeFollowed = true;
                    }else{
                        holder.mIsBeFollowed = false;
                    }
                }
            }
        }
    }

    @Override
    public int _getItemViewType(final int position) {
        final FollowFansListModel.DataBean.ListBean mBaseMessage = getItem(position, FollowFansListModel.DataBean.ListBean.class);
        // A null item yields 9, which is not TYPE_CONTENT, so no row view is created and binding
        // skips it.
        return mBaseMessage == null ? 9 : mBaseMessage.show_type;
    }

    /**
     * Besides the row views, the holder keeps two flags: whether the current account follows this
     * row's account and whether it follows back. Binding and the handler keep these flags in step
     * with the button label.
     */
    public class CommonViewHolder extends ViewHolder{
        public ImageView mAvatar;
        public TextView mName;
        public TextView mAlbumNumber;
        public TextView mFans;
        public Button mFollow;
        private boolean mIsFollowed;
        private boolean mIsBeFollowed;

        public CommonViewHolder(View view, int viewType) {
            super(view);
            if (viewType == ItemType.TYPE_CONTENT){
                // Lookup failures are only printed, and any view not yet assigned stays null.
                try {
                    mAvatar = (ImageView) view.findViewById(R.id.item_relation_fragment_avatar);
                    mName = (TextView) view.findViewById(R.id.item_relation_fragment_name);
                    mAlbumNumber = (TextView)view.findViewById(R.id.item_relation_fragment_album_number);
                    mFans = (TextView)view.findViewById(R.id.item_relation_fragment_fans);
                    mFollow = (Button) view.findViewById(R.id.item_relation_fragment_follow);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the flag and rebinds every row through notifyDataSetChanged.
     */
    public void setAnimation(boolean isRefresh) {
        this.isRefresh = isRefresh;
        notifyDataSetChanged();
    }

    public void setOnTagItemClickListener(OnTagItemClickListener listener){
        mOnTagClickListener = listener;
    }

    /**
     * Base class with a default method returning false; callers subclass it and override what they
     * need.
     */
    public static class OnTagItemClickListener {
        public boolean onTagItemClick(String tag, int pos){
            return false;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    /**
     * Each callback has a default implementation returning false, so a subclass overrides only the
     * item kinds it handles.
     */
    public static class OnItemClickListener {
        public boolean onTopicItemClick(View view, int position, CommonMessageModel.Topic topic){
            return false;
        }
        public boolean onTopicSetItemClick(View view, int position, CommonMessageModel.TopicSet topicSet){
            return false;
        }
        public boolean onGoodsItemClick(View view, int position, CommonMessageModel.Goods goods){
            return false;
        }
        public boolean onShopItemClick(View view, int position, CommonMessageModel.Shop shop){
            return false;
        }
    }
}
