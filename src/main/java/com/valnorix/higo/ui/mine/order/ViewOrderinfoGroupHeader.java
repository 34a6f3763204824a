/*
 * Renders the header row of one order group in an order list: order number, creation time, status
 * text, seller avatar, seller name and a badge. initView inflates the layout into this
 * LinearLayout and wires the avatar and the name so that tapping either one opens a private chat
 * about the order, or the login flow when login is needed. setData stores the model that those
 * click handlers read. It then fills the views and registers a long-press on the order number that
 * copies it.
 */
package com.valnorix.higo.ui.mine.order;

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
import com.valnorix.higo.im.ui.ActivityPrivateChat;
import com.valnorix.higo.im.util.DateUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ImageUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.squareup.picasso.ImageWrapper;

/**
 * group header
 */
public class ViewOrderinfoGroupHeader extends LinearLayout{
    private BaseActivity activity;
    private TextView orderNum,orderDate,orderStatus,sellerName;
    private ImageView sellerImage,superSeller;
    private OrderInfoAllPayItemModel orderInfoModel;
    public ViewOrderinfoGroupHeader(Context context) {
        super(context);
        initView(context);
    }

    public ViewOrderinfoGroupHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The cast means this view must be inflated with a BaseActivity context; the activity is
        // kept so the click handlers can open the chat screen from it.
        activity= (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_orderinfo_all_pay_group_header,this,true);
        orderNum= (TextView) findViewById(R.id.orderNum);
        orderDate= (TextView) findViewById(R.id.order_date);
        orderStatus= (TextView) findViewById(R.id.orderStatus);
        sellerImage= (ImageView) findViewById(R.id.sellerImage);
        superSeller= (ImageView) findViewById(R.id.superSeller);
        sellerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setData has stored a model are ignored; the seller name below has an
                // identical handler, so both targets behave the same.
                if(orderInfoModel!=null){
                    if(HiGo.getInstance().needToLogin()){
                        HiGo.getInstance().goToLogin();
                    }else {
                        ActivityPrivateChat.openWithOrder(activity,orderInfoModel.shop_id,orderInfoModel.order_id);
                    }
                }

            }
        });
        sellerName= (TextView) findViewById(R.id.sellerName);
        sellerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderInfoModel!=null){
                    if(HiGo.getInstance().needToLogin()){
                        HiGo.getInstance().goToLogin();
                    }else {
                        ActivityPrivateChat.openWithOrder(activity,orderInfoModel.shop_id,orderInfoModel.order_id);
                    }
                }

            }
        });

    }
    public void setData(final OrderInfoAllPayItemModel orderInfoModel){
        // Stored first so the click handlers set up in initView read this model from now on.
        this.orderInfoModel=orderInfoModel;
        // An empty status or order id leaves whatever text those views already hold unchanged.
        if(!TextUtils.isEmpty(orderInfoModel.status_desc)){
            orderStatus.setText(orderInfoModel.status_desc);
        }
        if(!TextUtils.isEmpty(orderInfoModel.order_id)){
            orderNum.setText("订单号："+ orderInfoModel.order_id);
        }
        if(!TextUtils.isEmpty(orderInfoModel.order_ctime)){
            try {
                // order_ctime holds seconds as a string and is scaled to milliseconds for
                // formatting, e.g. "1500000000" becomes 1500000000000; a non-numeric value hides
                // the date instead of throwing.
                long l= Long.parseLong(orderInfoModel.order_ctime);
                orderDate.setText(DateUtil.formatDate(1000*l,"yyyy-MM-dd HH:mm:ss"));
            }catch (NumberFormatException e){
                orderDate.setVisibility(GONE);
            }
        }else {
            orderDate.setVisibility(GONE);
        }
        // Only a value of exactly 1 shows the badge; 0 or any other value hides it.
        if(orderInfoModel.shop_info.is_super_great==1){
            superSeller.setVisibility(VISIBLE);
        }else{
            superSeller.setVisibility(GONE);
        }

        // The avatar is loaded only for a non-empty URL, drawn round, with a transparent
        // placeholder while it loads.
        if(!TextUtils.isEmpty(orderInfoModel.group_info.group_header)){
            ImageWrapper.with(HiGo.getInstance()).load(orderInfoModel.group_info.group_header)
                    .transform(ImageUtils.getRoundTransformation())
                    .placeholder(ImageWrapper.getTransparentDrawable())
                    .into(sellerImage);
        }
        sellerName.setText(orderInfoModel.group_info.group_name);

        // Each setData call replaces this listener with one that captures that call's model;
        // returning true consumes the long press.
        orderNum.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(orderInfoModel!=null&&!TextUtils.isEmpty(orderInfoModel.order_id)){
                    StringUtil.copy(orderInfoModel.order_id, getContext());
                    ValnorixToast.makeShortText("复制成功");
                }
                return true;
            }
        });
    }
}
