/*
 * Shows the header of an order row: shop name and avatar, an optional franchise flag image, the
 * status text and the creation time. setData stores the shop in orderShop, and the two click
 * listeners set up in initView read it to choose where to navigate. Neither listener does anything
 * until a non-null shop has been bound.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.widget.RoundRectangleImageView;
import com.squareup.picasso.ImageWrapper;

public class ViewOrderItemTop extends LinearLayout {
    /**
     * The cast in initView requires the host context to be a BaseActivity, from which the avatar
     * click starts activities.
     */
    private BaseActivity activity;
    private ViewOrderGroupAdapter avatar;
    private TextView orderStatus;
    private TextView shopName;
    private TextView time;
    private RoundRectangleImageView imgOrderGroup;
    private TextView tvOrderGroupName;
    private TextView tvOrderStatus;
    /**
     * The last non-null shop passed to setData; both click listeners read it.
     */
    private OrderShop orderShop;
    private ImageView mImgFranchiseFlag;

    public ViewOrderItemTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewOrderItemTop(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_order_item_top, this, true);
        avatar = (ViewOrderGroupAdapter) findViewById(R.id.avatar);
        imgOrderGroup = (RoundRectangleImageView) findViewById(R.id.img_order_group);
        mImgFranchiseFlag = (ImageView) findViewById(R.id.img_franchise_flag);
        tvOrderGroupName = (TextView) findViewById(R.id.tv_order_group_name);
        tvOrderStatus = (TextView) findViewById(R.id.tv_orderStatus);
        orderStatus = (TextView) findViewById(R.id.orderStatus);
        shopName = (TextView) findViewById(R.id.shopName);
        time = (TextView) findViewById(R.id.time);
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderShop != null) {
                    // b2c_flag equal to 10 opens ActivityMain with type fragment_society; any
                    // other value opens the buyer circle for the shop's group_id.
                    if (orderShop.b2c_flag == 10) {
                        Intent intent = new Intent(activity, ActivityMain.class);
                        intent.putExtra("type", "fragment_society");
                        activity.startActivity(intent);
                    } else {
                        ActivityBuyerCircle.open(activity, orderShop.group_id);
                    }
                }
            }
        });
        imgOrderGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderShop != null) {
                    // Unlike the avatar, the group image opens the buyer circle whatever the
                    // b2c_flag.
                    ActivityBuyerCircle.open(getContext(), orderShop.group_id);
                }
            }
        });
    }

    public void setData(OrderShop orderShop, String status_desc, String order_ctime) {
        // A null shop leaves orderShop and the shop views as the previous call set them, while
        // status and time are still updated.
        if (orderShop != null) {
            shopName.setText(orderShop.group_name);
            this.orderShop = orderShop;
            tvOrderGroupName.setText(orderShop.group_name);
            // The flag is visible only when is_franchise is 1, and its image loads only for a
            // non-empty path; with an empty path the view keeps whatever image it already had.
            if(orderShop.is_franchise == 1) {
                mImgFranchiseFlag.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(orderShop.franchise_flag_image_info.path)) {
                    ImageWrapper.with(getContext()).load(orderShop.franchise_flag_image_info.path).into(mImgFranchiseFlag);
                }
            } else {
                mImgFranchiseFlag.setVisibility(GONE);
            }
            ImageWrapper.with(getContext()).load(orderShop.avatar).into(imgOrderGroup);
        }
        // The same status text goes to both status views.
        tvOrderStatus.setText(status_desc);
        orderStatus.setText(status_desc);
        // An empty or null time hides the time view; otherwise StringUtil.getDateToString formats
        // it for display.
        if(TextUtils.isEmpty(order_ctime)) {
            time.setVisibility(GONE);
        } else {
            time.setVisibility(VISIBLE);
            time.setText(StringUtil.getDateToString(order_ctime));
        }
    }
}
