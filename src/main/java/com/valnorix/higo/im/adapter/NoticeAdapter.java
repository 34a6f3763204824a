/*
 * Shows a list of notices, one row per NoticeInfo, in the im_item_system_notice layout.
 * SimpleListAdapter gets a Holder for each row from createViewHolder and has bindView fill it from
 * the item at that position. addAll merges new notices into the backing list and re-sorts the
 * whole list before redrawing.
 */
package com.valnorix.higo.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.adapter.base.SimpleListAdapter;
import com.valnorix.higo.im.adapter.base.ViewHolder;
import com.valnorix.higo.im.entity.NoticeInfo;

import java.util.Collection;
import java.util.Collections;

/**
 * Function: adapter for system notices
 */
public class NoticeAdapter extends SimpleListAdapter<NoticeInfo, NoticeAdapter.Holder> {

    /**
     * Looks up each row's child views once, through findView in the field initializers, so
     * bindView only has to set values on them.
     */
    static class Holder extends ViewHolder {
        public ImageView ivAvatar = (ImageView) findView(R.id.iv_message_avatar);
        public View vipView = findView(R.id.iv_avatar_mark);
        public ImageView ivContent = (ImageView) findView(R.id.iv_rigth_image);
        public TextView tvName = (TextView) findView(R.id.tv_top_title);
        public TextView tvContent = (TextView) findView(R.id.tv_middle_content);
        public TextView tvTime = (TextView) findView(R.id.tv_bottom_time);

        public Holder(View convertView) {
            super(convertView);
        }
    }

    public NoticeAdapter(Context context) {
        super(context, R.layout.im_item_system_notice);
    }

    @Override
    protected Holder createViewHolder(View convertView, int type) {
        return new Holder(convertView);
    }

    @Override
    public void addAll(Collection<? extends NoticeInfo> collection) {
        // New items are appended without checking for ones already present, so adding the same
        // notice twice shows it twice.
        mDataList.addAll(collection);
        // sort by the natural order of NoticeInfo
        Collections.sort(mDataList);
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(Holder holder, int position) {
        NoticeInfo info = getItem(position);
        // With no avatar URL the default user icon is shown, and the VIP mark stays hidden even
        // when vipLevel is above zero.
        if (TextUtils.isEmpty(info.avatar)) {
            holder.ivAvatar.setImageResource(R.drawable.new_icon_default_user);
            holder.vipView.setVisibility(View.GONE);
        } else {
            Utility.displayAvatar(holder.ivAvatar, info.avatar);
            holder.vipView.setVisibility(info.vipLevel > 0 ? View.VISIBLE : View.GONE);
        }

        holder.tvName.setText(info.nickName);
        holder.tvContent.setText(info.content);

        // INVISIBLE rather than GONE keeps the image's space in the row, so the text layout is the
        // same whether or not a notice has an image.
        if (TextUtils.isEmpty(info.contentImage)) {
            // do not show if not effective
            holder.ivContent.setVisibility(View.INVISIBLE);
        } else {
            holder.ivContent.setVisibility(View.VISIBLE);
            Utility.displayImage(holder.ivContent, info.contentImage);
        }

        // A time of 0 leaves the field empty instead of being passed to formatDateFriendly.
        if (info.time == 0) {
            holder.tvTime.setText("");
        } else {
            holder.tvTime.setText(Utility.formatDateFriendly(info.time));
        }
    }

}
