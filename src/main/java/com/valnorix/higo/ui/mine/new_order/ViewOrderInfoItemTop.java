/*
 * Shows the header row for one shop's part of an order: the group name twice, the group avatar
 * and, for franchise groups, a flag image. initView inflates the layout and wires the click
 * handlers once. setData later stores the shop and order id that those handlers read, so taps
 * before a successful setData do nothing. Tapping the status text opens a private chat tied to the
 * shop and the order. The avatar, the group image and the group name each open the buyer circle
 * for the shop's group id.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.ui.ActivityPrivateChat;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.order.OrderInfoModelNewSecond;
import com.valnorix.higo.widget.RoundRectangleImageView;
import com.squareup.picasso.ImageWrapper;

public class ViewOrderInfoItemTop extends LinearLayout {

    private ViewOrderGroupAdapter avatar;
    private TextView orderStatus;
    private TextView shopName;
    private BaseActivity activity;
    private OrderInfoModelNewSecond.DataBean.ListBean.ShopBean orderShop;
    private String orderId;
    private TextView tvOrderStatus;
    private RoundRectangleImageView imgOrderGroup;
    private TextView tvOrderGroupName;
    private ImageView mImgFranchiseFlag;//加盟商标示

    public ViewOrderInfoItemTop(Context context) {
        super(context);
        initView(context);
    }

    public ViewOrderInfoItemTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be a BaseActivity, or this cast throws ClassCastException; the chat and
        // buyer-circle screens are opened from it.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_order_info_item_top, this, true);
        avatar = (ViewOrderGroupAdapter) findViewById(R.id.avatar);
        orderStatus = (TextView) findViewById(R.id.orderStatus);
        shopName = (TextView) findViewById(R.id.shopName);
        imgOrderGroup = (RoundRectangleImageView) findViewById(R.id.img_order_group);
        mImgFranchiseFlag = (ImageView) findViewById(R.id.img_franchise_flag);
        tvOrderGroupName = (TextView) findViewById(R.id.tv_order_group_name);
        tvOrderStatus = (TextView) findViewById(R.id.tv_orderStatus);
        tvOrderStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setData stores orderShop and orderId together and rejects a null id, so a
                // non-null orderShop here means orderId is set too; the shop id still needs its
                // own check.
                if (orderShop != null && orderShop.getShop_id() != null) {
                    ActivityPrivateChat.openWithOrder(activity, orderShop.getShop_id(),orderId);
                }
            }
        });
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderShop != null) {
                    ActivityBuyerCircle.open(activity,orderShop.getGroup_id());
                }
            }
        });
        imgOrderGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderShop != null) {
                    ActivityBuyerCircle.open(getContext(), orderShop.getGroup_id());
                }
            }
        });
        tvOrderGroupName.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (orderShop != null) {
                    ActivityBuyerCircle.open(getContext(), orderShop.getGroup_id());
                }
            }
        });
    }

    public void setData(OrderInfoModelNewSecond.DataBean.ListBean.ShopBean orderShop, String orderId) {
        // If either argument is null, the view keeps showing and acting on what was bound before,
        // or on nothing if this is the first call.
        if (orderShop == null || orderId == null) return;
        shopName.setText(orderShop.getGroup_name());
        this.orderShop = orderShop;
        this.orderId = orderId;
        tvOrderGroupName.setText(orderShop.getGroup_name());
        // Only an is_franchise value of exactly 1 shows the flag; any other value hides it with
        // GONE so it takes no space. When the flag is shown, the image info must be present, and
        // an empty path leaves the view visible without loading a new image.
        if(orderShop.getIs_franchise() == 1) {
            mImgFranchiseFlag.setVisibility(VISIBLE);
            if(!TextUtils.isEmpty(orderShop.getFranchise_flag_image_info().getPath()))
                ImageWrapper.with(getContext()).load(orderShop.getFranchise_flag_image_info().getPath()).into(mImgFranchiseFlag);
        }else
            mImgFranchiseFlag.setVisibility(GONE);
        // The group avatar is loaded on every bound call, whichever franchise branch ran.
        ImageWrapper.with(getContext()).load(orderShop.getAvatar()).into(imgOrderGroup);
    }
}
