/*
 * Shows recommended groups in a list, one row per Group plus one extra blank row at the end.
 * SimpleListAdapter inflates im_item_recommend_group and builds a Holder once per row view.
 * bindView then fills that holder for each position: it loads the avatar through ImageWrapper and
 * sets the name, summary, location and a follow button. Taps on the row, the avatar and the follow
 * button are each passed to the Callback given at construction, along with the Group bound to that
 * row at the time.
 */
package com.valnorix.higo.im.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.adapter.base.SimpleListAdapter;
import com.valnorix.higo.im.adapter.base.ViewHolder;
import com.valnorix.higo.im.entity.Group;
import com.squareup.picasso.ImageWrapper;

public class RecommendGroupAdapter extends SimpleListAdapter<Group, RecommendGroupAdapter.Holder> {

    public interface Callback {
        void onRequestJoinGroup(Group group);
        void onRecommendGroupItemClick(Group group);
        void onRecommendGroupAvatarClick(Group group);
    }

    /**
     * Taken from mContext once in the constructor and used for the follow button colours on every
     * bind.
     */
    Resources mResources;
    /**
     * Receives every tap from bound rows, each time with the Group that row was bound to.
     */
    Callback mCallback;

    public RecommendGroupAdapter(Context context, Callback callback) {
        super(context, R.layout.im_item_recommend_group);
        mCallback = callback;
        mResources = mContext.getResources();
    }

    @Override
    protected Holder createViewHolder(View convertView, int position) {
        return new Holder(convertView);
    }

    @Override
    protected void bindView(Holder holder, final int position) {
        // The last position is the placeholder added by getCount and has no Group behind it, so
        // getItem is not called and the row is only hidden. With three groups, getCount is 4 and
        // position 3 becomes the invisible row.
        if (position == getCount() - 1) {
            holder.convertView.setVisibility(View.INVISIBLE);
        } else {
            // Final so the click listeners below capture this position's Group; a recycled view
            // gets new listeners on each bind, so taps follow the item it currently shows.
            final Group group = getItem(position);
            // Needed because a recycled view may have been the hidden placeholder row before.
            holder.convertView.setVisibility(View.VISIBLE);
            holder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mCallback.onRecommendGroupItemClick(group);
                }
            });

            ImageWrapper.with(HiGo.getInstance())
                    .load(group.avatar)
                    .placeholder(ImageWrapper.getHeadDefaultDrawable())
                    .into(holder.ivAvatar);
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mCallback.onRecommendGroupAvatarClick(group);
                }
            });
            holder.tvName.setText(group.name);
            // The summary string resource is used as a format pattern that takes orderCount first
            // and memberCount second.
            holder.tvSummary.setText(String.format(mContext.getString(R.string.im_group_summary), group.orderCount, group.memberCount));
            holder.tvLocation.setText(group.country + ", " + group.city);
            // Joined groups get a disabled grey button on a transparent background, others an
            // enabled red button with the red rectangle drawable. Each branch sets text, colour,
            // background and enabled state, so a recycled row keeps none of the previous row's
            // button state.
            if (group.isJoined) {
                holder.tvJoinGroup.setEnabled(false);
                holder.tvJoinGroup.setText(R.string.followed);
                holder.tvJoinGroup.setTextColor(mResources.getColor(R.color.common_gray));
                holder.tvJoinGroup.setBackgroundColor(mResources.getColor(R.color.transparent));
            } else {
                holder.tvJoinGroup.setEnabled(true);
                holder.tvJoinGroup.setText(R.string.follow);
                holder.tvJoinGroup.setTextColor(mResources.getColor(R.color.common_red));
                holder.tvJoinGroup.setBackgroundResource(R.drawable.bg_red_rect);
            }
            // Set in both cases, but a disabled view does not perform clicks, so only unjoined
            // groups reach onRequestJoinGroup.
            holder.tvJoinGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onRequestJoinGroup(group);
                }
            });
        }
    }

    @Override
    public int getCount() {
        // One more than the data size to make room for the trailing placeholder; even an empty
        // list yields one invisible row.
        return super.getCount() + 1;		// 添加后面的占位View
    }

    /**
     * Looks up the row's child views once, when the row view is first created, so bindView can
     * reuse them each time the view is recycled.
     */
    class Holder extends ViewHolder {
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvSummary;
        public TextView tvLocation;
        public TextView tvJoinGroup;

        public Holder(View convertView) {
            super(convertView);
            ivAvatar = (ImageView) findView(R.id.iv_avatar);
            tvLocation = (TextView) findView(R.id.tv_group_location);
            tvSummary = (TextView) findView(R.id.tv_group_summary);
            tvName = (TextView) findView(R.id.tv_group_name);
            tvJoinGroup = (TextView) findView(R.id.tv_join_group);
        }
    }
}
