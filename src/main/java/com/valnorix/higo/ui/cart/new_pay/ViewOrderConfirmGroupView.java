/*
 * Header row for one shop group on the order confirm screen. It shows the shop name, the group
 * header image and, for franchise shops, a flag image. setData takes an OrderCreateShopModel.
 * Empty name or header values leave whatever the views already showed.
 */
package com.valnorix.higo.ui.cart.new_pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.squareup.picasso.ImageWrapper;

public class ViewOrderConfirmGroupView extends LinearLayout {
    private TextView textView;
    private ImageView ivGroup;
    private TextView tvGroupName;
    private ImageView ivFranchiseFlag;
    private LinearLayout ll;

    public ViewOrderConfirmGroupView(Context context) {
        super(context);
        initView(context);
    }

    public ViewOrderConfirmGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_order_create_groupview, this);
        textView = (TextView) findViewById(R.id.shopInfo);
        ivGroup = (ImageView) findViewById(R.id.img_order_group);
        tvGroupName = (TextView) findViewById(R.id.tv_order_group_name);
        ivFranchiseFlag = (ImageView) findViewById(R.id.img_franchise_flag);
        ll = (LinearLayout)findViewById(R.id.ll);
        // Setting a listener makes the row clickable, so taps on it are consumed here and do
        // nothing.
        ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void setData(final OrderCreateShopModel model) {
        // An empty or null shop name leaves the previous text in place.
        if(!TextUtils.isEmpty(model.shop_name)){
            tvGroupName.setText(model.shop_name);
        }
        if(!TextUtils.isEmpty(model.group_header)){
            ImageWrapper.with(getContext()).load(model.group_header).into(ivGroup);
        }
        // Only the value 1 loads and shows the flag from franchise_flag_image_info.path; any other
        // value hides it.
        if(model.is_franchise == 1){
            ImageWrapper.with(getContext()).load(model.franchise_flag_image_info.path).into(ivFranchiseFlag);
            ivFranchiseFlag.setVisibility(VISIBLE);
        }else {
            ivFranchiseFlag.setVisibility(GONE);
        }
    }
}
