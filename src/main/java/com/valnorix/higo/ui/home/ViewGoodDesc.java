/*
 * Shows a goods description line with a location and, for the two home-feed types, a round
 * seller-group avatar that opens the group chat when tapped. The host calls setPosAndPage and then
 * setData. setData stores the type and group id that the avatar click handler reads later. A click
 * therefore logs a BI event only when the last setData used HOME_BOARD_EVENT or HOME_GOODS_EVENT,
 * and it always opens the chat for the last stored group id.
 */
package com.valnorix.higo.ui.home;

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
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.ui.ActivityGroupChat;
import com.valnorix.higo.utils.ImageUtils;
import com.squareup.picasso.ImageWrapper;

public class ViewGoodDesc extends LinearLayout {
    public static final int HOME_BOARD_EVENT = 1;
    public static final int HOME_GOODS_EVENT = 2;
    public static final int OTHER_EVENT = 3;
    private Activity activity;
    private TextView goods_desc;
    private ImageView groupImage;
    private ImageView red_dot;
    private TextView location;
    private String group_id;
    private ImageView superSeller;
    //区分首页 A_Index_Hot page 给 addBoard_shop
    private int mType = OTHER_EVENT;
    private View groupImageLayout;
    /**
     * List position and page are sent only in the spm of the click log, and both stay 0 unless
     * setPosAndPage is called.
     */
    private int pos = 0;
    private int page = 0;
    private ImageView shadow;

    public ViewGoodDesc(Context context) {
        super(context);
        initView(context);
    }

    public ViewGoodDesc(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setPosAndPage(int pos, int page) {
        this.pos = pos;
        this.page = page;
    }

    private void initView(Context context) {

        // The cast requires the view to be built with an Activity context; any other Context
        // throws ClassCastException here, and the Activity is needed later to open the group chat.
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_goods_desc, this);

        goods_desc = (TextView) findViewById(R.id.goods_desc);

        groupImage = (ImageView) findViewById(R.id.groupImage);
        groupImageLayout = findViewById(R.id.groupImageLayout);
        superSeller = (ImageView) findViewById(R.id.superSeller);
        groupImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both home types log to page A_Index_Hot and differ only in the spm element name;
                // OTHER_EVENT logs nothing but still opens the chat below.
                if (mType == HOME_BOARD_EVENT) {

                    //点击行为日志 A_Index_Hot addBoard_shop remark:点击勾搭树联系商家按钮
                    BIUtils.create().actionClick().setPage(BIBuilder.create().name("A_Index_Hot").build()).setSpm(BIBuilder.createSpm("A_Index_Hot", "addBoard_shop", pos, page))
                            .setCtx(CTXBuilder.create().kv("group_id", group_id).build()).execute();
                } else if (mType == HOME_GOODS_EVENT) {

                    //点击行为日志 A_Index_Hot addGoods_shop remark:点击勾搭单品联系商家按钮
                    BIUtils.create().actionClick().setPage(BIBuilder.create().name("A_Index_Hot").build()).setSpm(BIBuilder.createSpm("A_Index_Hot", "addGoods_shop", pos, page))
                            .setCtx(CTXBuilder.create().kv("group_id", group_id).build()).execute();  //点击行为日志
                }
                // group_id is whatever the last setData stored, so it is null if no setData has
                // run yet.
                ActivityGroupChat.open(activity, group_id);
            }
        });

        red_dot = (ImageView) findViewById(R.id.red_dot);
        location = (TextView) findViewById(R.id.location);
        shadow = (ImageView) findViewById(R.id.shadow);

    }

    public void setData(GoodGroupModel groupInfoModel, String descContent) {
        setData(groupInfoModel, descContent, OTHER_EVENT);
    }

    public void setData(GoodGroupModel groupInfoModel, String descContent, int type) {
        // A null model leaves every child view, the stored type and the group id as the previous
        // call set them.
        if (groupInfoModel == null) {
            return;
        }
        mType = type;
        goods_desc.setText(descContent);
        group_id = groupInfoModel.group_id;
        // Only the two home types show the avatar block; with OTHER_EVENT it is hidden and the
        // avatar, red dot and badge updates are skipped.
        if (mType != OTHER_EVENT) {
            groupImageLayout.setVisibility(VISIBLE);

            ImageWrapper.with(HiGo.getInstance()).load(groupInfoModel.group_header).transform(ImageUtils.getRoundTransformation()).placeholder(ImageWrapper.getTransparentDrawable()).into(groupImage);
            // The joined check uses the model's id field, not group_id, and the red dot marks a
            // group the user has not joined.
            if (!MyJoinGroupsUtil.getInstance().isJoinGroup(groupInfoModel.id)) {
                red_dot.setVisibility(VISIBLE);
            } else {
                red_dot.setVisibility(GONE);
            }
            // is_super_great equal to 1 shows both the badge and its shadow, and any other value
            // hides both.
            if (groupInfoModel.is_super_great == 1) {
                superSeller.setVisibility(VISIBLE);
                shadow.setVisibility(VISIBLE);
            } else {
                superSeller.setVisibility(GONE);
                shadow.setVisibility(GONE);
            }

        } else {
            groupImageLayout.setVisibility(GONE);
        }
        location.setText(groupInfoModel.country + " " + groupInfoModel.city);
    }

}
