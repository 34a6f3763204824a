/*
 * Shows a chat group's name and rounded avatar, a description and a location for a live session.
 * setData records group_id, so tapping the avatar opens ActivityGroupChat for the most recently
 * bound group. A red dot is shown when MyJoinGroupsUtil reports the group as not joined.
 */
package com.valnorix.higo.ui.home.onlive;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.im.MyJoinGroupsUtil;
import com.valnorix.higo.background.model.GoodGroupModel;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.utils.ImageUtils;
import com.squareup.picasso.ImageWrapper;

public class ViewGoodDescForOnLive extends LinearLayout {
    private ImageView red_dot;
    private ImageView groupImage;
    private TextView goods_name;
    private TextView location;
    private TextView goods_desc;
    /**
     * Null until setData runs, so a tap on the avatar before that passes null to
     * ActivityGroupChat.open.
     */
    private String group_id;

    private Activity activity;

    public ViewGoodDescForOnLive(Context context) {
        super(context);
        initView(context);
    }

    public ViewGoodDescForOnLive(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;

        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_goods_desc_for_onlive, this);
        goods_name = (TextView) findViewById(R.id.goods_name);
        groupImage = (ImageView) findViewById(R.id.groupImage);
        groupImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityGroupChat.open(activity, group_id);
            }
        });
        red_dot = (ImageView) findViewById(R.id.red_dot);
        location = (TextView) findViewById(R.id.location);
        goods_desc = (TextView) findViewById(R.id.goods_desc);
    }

    public void setData(GoodGroupModel groupInfoModel, String desc, String loca) {
        goods_name.setText(groupInfoModel.group_name);
        goods_desc.setText(desc);
        // Kept for the avatar click listener registered in initView.
        group_id = groupInfoModel.group_id;
        // Loads through the application-wide HiGo instance rather than the activity, with a round
        // transform and a transparent placeholder while loading.
        ImageWrapper.with(HiGo.getInstance())
                .load(groupInfoModel.group_header)
                .transform(ImageUtils.getRoundTransformation())
                .placeholder(ImageWrapper.getTransparentDrawable())
                .into(groupImage);

        // Membership is checked with groupInfoModel.id, while the chat opens with group_id; these
        // are different fields of the model.
        if (!MyJoinGroupsUtil.getInstance().isJoinGroup(groupInfoModel.id)) {
            red_dot.setVisibility(VISIBLE);
        } else {
            red_dot.setVisibility(GONE);
        }
        location.setText(loca);
    }
}
