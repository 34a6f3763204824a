/*
 * Shows the list of private chat sessions, one row per PrivateSession, in the
 * im_item_private_session layout. Holder finds the row's views and attaches an unread BadgeView to
 * the time field. bindView then fills in the name, the last message as plain text, the franchise
 * icon, the unread count, the time and the avatar from the session at that position.
 */
package com.valnorix.higo.im.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valnorix.higo.R;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.adapter.base.SimpleListAdapter;
import com.valnorix.higo.im.adapter.base.ViewHolder;
import com.valnorix.higo.im.entity.PrivateSession;
import com.valnorix.higo.im.manager.PrivateSessionManager;
import com.valnorix.higo.im.widget.BadgeView;

/**
 * Function: list adapter for private chat
 */
public class PrivateSessionAdapter extends SimpleListAdapter<PrivateSession, PrivateSessionAdapter.Holder> {

    /**
     * ivAvatar and avatarCover are looked up in field initializers and the rest in the
     * constructor. The group avatar cover is hidden for every row.
     */
    static class Holder extends ViewHolder {
        public ImageView ivAvatar = (ImageView) findView(R.id.iv_avatar);

        public View avatarCover = findView(R.id.iv_avatar_cover);

        public TextView tvNickName;
        public TextView tvContent;
        public TextView tvTime;
        public RelativeLayout rl_root;

        public BadgeView unreadBadge;

        public ImageView franchisedIcon;

        public Holder(View convertView) {
            super(convertView);
            findView(R.id.iv_group_avatar_cover).setVisibility(View.GONE);
            tvNickName = (TextView) findView(R.id.tv_nick_name);
            tvContent = (TextView) findView(R.id.tv_private_last_message);
            tvTime = (TextView) findView(R.id.tv_private_last_active);
            rl_root = (RelativeLayout) findView(R.id.rl_root);
            franchisedIcon = (ImageView) findView(R.id.franchised_icon);

            // The badge is created in code and attached to tvTime through setTargetView instead of
            // being declared in the layout.
            unreadBadge = new BadgeView(convertView.getContext());
            unreadBadge.setTargetView(tvTime);
        }
    }

    Context context;
    public PrivateSessionAdapter(Context context) {
        super(context, R.layout.im_item_private_session);
        this.context = context;
    }

    @Override
    protected Holder createViewHolder(View convertView,int type) {
        return new Holder(convertView);
    }

    @Override
    protected void bindView(Holder holder, int position) {
        PrivateSession session = getItem(position);
        holder.tvNickName.setText(session.name);

        // Html.fromHtml(...).toString() strips the markup so only the plain text of the last
        // message shows, and empty content becomes an empty string.
        holder.tvContent.setText(
                TextUtils.isEmpty(session.content)
                        ? ""
                        : Html.fromHtml(session.content).toString());

        // Only an isFranchise value of 1 loads franchiseFlagImageInfo into the icon with Glide and
        // shows it. Any other value hides it.
        if(session.isFranchise == 1){
            Glide
                    .with(mContext)
                    .load(session.franchiseFlagImageInfo)
                    .into(holder.franchisedIcon);

            holder.franchisedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.franchisedIcon.setVisibility(View.GONE);
        }





        // Zero hides the badge, counts above 99 are capped at the text "99+", and 1 to 99 show the
        // exact number. For example, 150 shows "99+" and 42 shows 42.
        if (session.unReadCount == 0) {
            holder.unreadBadge.setVisibility(View.GONE);
        } else if (session.unReadCount > 99) {
            holder.unreadBadge.setVisibility(View.VISIBLE);
            holder.unreadBadge.setText("99+");
        } else{
            holder.unreadBadge.setVisibility(View.VISIBLE);
            holder.unreadBadge.setBadgeCount(session.unReadCount);
        }

        // A time of 0 leaves the field empty instead of being formatted.
        if (session.time == 0) {
            holder.tvTime.setText("");
        } else {
            holder.tvTime.setText(Utility.formatDateFriendly(session.time));
        }

        // The message center session uses a bundled icon instead of loading session.avatar.
        if (PrivateSessionManager.MESSAGE_CENTER_SESSION_ID.equals(session.id)) {
            holder.ivAvatar.setImageResource(R.drawable.im_system_message);
        } else {
            Utility.displayImage(holder.ivAvatar, session.avatar);
        }
    }

}
