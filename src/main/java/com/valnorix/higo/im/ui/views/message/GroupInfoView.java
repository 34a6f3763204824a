/*
 * Shows a group's profile card as a chat item. Through MessageView, the constructor inflates
 * im_item_chat_group_info, and initViews caches the banner, title, intro and four badge icons with
 * their wrapping layouts. bind fills these from a Group payload, and each badge's layout is shown
 * or hidden by one boolean on the group. A tap anywhere on the row goes to the callback's
 * onMessageClick with the message bound at that moment.
 */
package com.valnorix.higo.im.ui.views.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.entity.Group;
import com.valnorix.higo.im.entity.MessageEntity;

public class GroupInfoView extends MessageView {

	public ImageView ivGrouproom;
	public TextView tvmGroupTitle;
	public TextView tvmGroupIntro;
	public ImageView superMasterFlag;
	public ImageView foreignFlag;
	public ImageView zhengPinFlag;
	public ImageView baoZhangFlag;

	public View superMasterFlagLayout;
	public View foreignFlagLayout;
	public View zhengPinFlagLayout;
	public View baoZhangFlagLayout;

	public GroupInfoView(Context context, ViewGroup parent) {
		// isMine is always passed as false for this item.
		super(context, parent, false);

	}

	@Override
	protected void initViews(View convertView) {
		ivGrouproom = findView(convertView, R.id.iv_grouproom);
		tvmGroupTitle = findView(convertView, R.id.group_title);
		tvmGroupIntro = findView(convertView, R.id.group_intro);
		superMasterFlag = findView(convertView, R.id.superMasterFlag);
		foreignFlag = findView(convertView, R.id.foreignFlag);
		zhengPinFlag = findView(convertView, R.id.zhengPinFlag);
		baoZhangFlag = findView(convertView, R.id.baoZhangFlag);

		superMasterFlagLayout = findView(convertView, R.id.superMasterFlagLayout);
		foreignFlagLayout = findView(convertView, R.id.foreignFlagLayout);
		zhengPinFlagLayout = findView(convertView, R.id.zhengPinFlagLayout);
		baoZhangFlagLayout = findView(convertView, R.id.baoZhangFlagLayout);

		// The listener reads mCallback and mMessage when it fires, so it reports the last bound
		// message. setCallback must have run before the first tap, or mCallback is still null.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onMessageClick(mMessage);
			}
		});
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.im_item_chat_group_info;
	}

	@Override
	public void bind(MessageEntity message) {
		super.bind(message);
		// Payloads that are not a Group are skipped, and the previous contents stay in place.
		if (message.extInfo != null && message.extInfo instanceof Group) {
			Group group = (Group) message.extInfo;

			Utility.displayImage(ivGrouproom, group.banner);
			// Uses the literal placeholder "群标题" when the name is null or empty.
			tvmGroupTitle.setText(TextUtils.isEmpty(group.name) ? "群标题" : group.name);

			tvmGroupIntro.setText(group.description);

			// Each badge's visibility comes from its wrapping layout. The icon set on the GONE
			// branch is not seen while that layout stays hidden.
			if (group.isGreat) {
				superMasterFlagLayout.setVisibility(View.VISIBLE);
				superMasterFlag.setImageResource(R.drawable.icon_super_approve);
			} else {
				superMasterFlagLayout.setVisibility(View.GONE);
				superMasterFlag.setImageResource(R.drawable.icon_super_approve_gray);
			}
			if (group.isApproved) {
				foreignFlag.setImageResource(R.drawable.icon_foreign_approve);
				foreignFlagLayout.setVisibility(View.VISIBLE);
			} else {
				foreignFlag.setImageResource(R.drawable.icon_foreign_approve_gray);
				foreignFlagLayout.setVisibility(View.GONE);
			}
			if (group.isCredible) {
				zhengPinFlagLayout.setVisibility(View.VISIBLE);
				zhengPinFlag.setImageResource(R.drawable.icon_quality_good_approve);
			} else {
				zhengPinFlagLayout.setVisibility(View.GONE);
				zhengPinFlag.setImageResource(R.drawable.icon_quality_good_approve);
			}
			if (group.isGuaranteed) {
				baoZhangFlagLayout.setVisibility(View.VISIBLE);
				baoZhangFlag.setImageResource(R.drawable.icon_baozhang_shop);
			} else {
				baoZhangFlagLayout.setVisibility(View.GONE);
				baoZhangFlag.setImageResource(R.drawable.icon_baozhang_shop_gray);
			}
		}
	}
}
