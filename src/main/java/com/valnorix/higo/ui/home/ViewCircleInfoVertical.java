/*
 * Shows a group's avatar, name and member count in a vertical layout, with a link that opens the
 * group chat. setData fills all of it from one GoodGroupModel and wires the chat tap to that
 * model's group_id.
 */
package com.valnorix.higo.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.GoodGroupModel;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.squareup.picasso.ImageWrapper;

public class ViewCircleInfoVertical extends LinearLayout {


	private ImageView shopAvatar;
	private TextView shopName;
	private TextView goGroupChat;
	private TextView peopleCount;
	private TextView plusIcon;
    private View peopleCountView;
	private ImageView superSeller;

	public ViewCircleInfoVertical(Context context) {
		super(context);
		initView(context);
	}

	public ViewCircleInfoVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_new_circle_info_vertical, this, true);
		shopAvatar = (ImageView) findViewById(R.id.shopAvatar);
		shopName = (TextView) findViewById(R.id.shopName);
		goGroupChat = (TextView) findViewById(R.id.go_group_chat);
		peopleCount = (TextView) findViewById(R.id.peopleCount);
		plusIcon = (TextView) findViewById(R.id.plusIcon);
        peopleCountView = findViewById(R.id.peopleCountView);
		superSeller = (ImageView) findViewById(R.id.superSeller);
	}

	public void setData(final GoodGroupModel shopInfoModel) {

		// A null header loads an empty path with the default head drawable as placeholder, instead
		// of a photo.
		if (shopInfoModel.group_header != null) {
			ImageWrapper.with(HiGo.getInstance()).load(shopInfoModel.group_header).into(shopAvatar);
		} else {
			ImageWrapper.with(HiGo.getInstance()).load("").placeholder(ImageWrapper.getHeadDefaultDrawable())
					.into(shopAvatar);
		}

		shopName.setText(shopInfoModel.group_name);

        // Counts under 1000 get a leading space before the number, and larger counts are shown as
        // they are. plusIcon is hidden on both paths.
        if (!TextUtils.isEmpty("" + shopInfoModel.members_count)) {
            if (Integer.valueOf(shopInfoModel.members_count) < 1000) {
                peopleCount.setText(" " + shopInfoModel.members_count);
                plusIcon.setVisibility(View.GONE);
            }else {
                plusIcon.setVisibility(View.GONE);
                peopleCount.setText("" + shopInfoModel.members_count);
            }
        }

        // The super seller badge is hidden for every group.
        superSeller.setVisibility(View.GONE);

		goGroupChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// shopInfoModel is captured as final, so the tap opens the chat for the group
				// bound in this call. A later setData replaces this listener.
				ActivityGroupChat.open(getContext(), shopInfoModel.group_id);
			}
		});
	}
}
