/*
 * Fills the cost summary at the foot of an order detail from one order entry. setData first
 * rebuilds a list of title/content rows from the order's text list. It then sets the shipping
 * descriptions, amounts and payable total, showing the shop coupon and coupon rows with their
 * divider lines only for positive amounts. Amounts are shown as the strings the model holds,
 * prefixed with a yuan sign. onClick checks the stored entry and shows a toast while none has been
 * set.
 */
package com.valnorix.higo.ui.mine.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.ValnorixToast;

public class ViewOrderInfoTotalFooter extends LinearLayout implements View.OnClickListener {

    private TextView sendDesc;
    private TextView transportDesc;
    private TextView totalAmount;
    private TextView shippingFee;
    private TextView shopCouponAmount;
    private TextView couponAmount;
    private TextView actualTotalPrice;

    private TextView totalPriceTitle;
    private LinearLayout couponLayout;
    private LinearLayout shopCouponLayout;
    private View couponLine;
    private View shopCouponLine;
    /**
     * Last entry passed to setData; onClick only checks whether it is set.
     */
    private OrderInfoModelNewSecond.DataBean.ListBean data;
    private LinearLayout orderTextList;

    public ViewOrderInfoTotalFooter(Context context) {
        super(context);
        this.initView(context);
    }


    public ViewOrderInfoTotalFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_orderinfo_total_footer, this, true);
        this.sendDesc = (TextView) findViewById(R.id.order_send_desc);
        this.transportDesc = (TextView) findViewById(R.id.order_transport_desc);
        this.totalAmount = (TextView) findViewById(R.id.order_total_amount);
        this.shippingFee = (TextView) findViewById(R.id.order_shipping_fee);
        this.shopCouponAmount = (TextView) findViewById(R.id.order_shop_coupon_amount);
        this.couponAmount = (TextView) findViewById(R.id.order_coupon_amount);
        this.actualTotalPrice = (TextView) findViewById(R.id.actual_totalPrice);
        this.totalPriceTitle = (TextView) findViewById(R.id.actual_totalPrice_title);
        this.shopCouponLayout = (LinearLayout) findViewById(R.id.shop_coupon_layout);
        this.couponLayout = (LinearLayout) findViewById(R.id.coupon_layout);
        this.shopCouponLine = findViewById(R.id.shop_coupon_line);
        this.couponLine = findViewById(R.id.coupon_line);
        orderTextList = (LinearLayout) findViewById(R.id.orderTextList);
    }


    public void setData(OrderInfoModelNewSecond.DataBean.ListBean model, Context activity) {
        this.data = model;
        // Clears rows from a previous call, so calling setData again does not duplicate them.
        orderTextList.removeAllViews();

        // getOrder_text_list is used without a null check, so the list must be present, though it
        // may be empty.
        for(int j = 0;j<model.getOrder_text_list().size();j++){
            // Inflated with this view as parent but not attached, so the row gets LinearLayout
            // params before being added to orderTextList.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_order_text,this,false);
            TextView order_content = (TextView) view.findViewById(R.id.tv_order_content);
            TextView order_title = (TextView) view.findViewById(R.id.tv_order_title);
            order_title.setText(model.getOrder_text_list().get(j).getTitle());
            // text_type picks the content format: 1 is plain text, 2 is prefixed "¥ ", and 3 is
            // prefixed "-¥ " as a deduction. For example, type 3 with "5.00" shows "-¥ 5.00". Any
            // other type leaves the content as inflated from the layout.
            if(model.getOrder_text_list().get(j).getText_type() == 1){
                order_content.setText(model.getOrder_text_list().get(j).getText());
            }else if(model.getOrder_text_list().get(j).getText_type() == 2){
                order_content.setText("¥ "+ model.getOrder_text_list().get(j).getText());
            } else if(model.getOrder_text_list().get(j).getText_type() == 3){
                order_content.setText("-¥ "+ model.getOrder_text_list().get(j).getText());
            }

            orderTextList.addView(view);
        }





        // Both descriptions are set together only when both are non-null; otherwise both keep
        // their previous text.
        if(model.getSend_desc() != null && model.getTransport_desc() !=null) {
            this.sendDesc.setText(model.getSend_desc());
            this.transportDesc.setText(model.getTransport_desc());
        }
        // A null amount leaves the field's earlier text in place; the same applies to the shipping
        // fee below.
        if(model.getTotal_amount() != null) {
            this.totalAmount.setText("¥ " + model.getTotal_amount());
        }
        if(model.getShipping_fee() != null) {
            this.shippingFee.setText("¥ " + model.getShipping_fee());
        }

        String sTemp = model.getShop_coupon_amount();
        // The null check runs before parseFloat, so a null amount hides the row, but a non-numeric
        // string throws NumberFormatException. For example, "0.00" hides the row and its line,
        // while "3.5" shows "-¥ 3.5".
        if(model.getShop_coupon_amount() != null && Float.parseFloat(sTemp) > 0){
            shopCouponLayout.setVisibility(View.VISIBLE);
            shopCouponLine.setVisibility(View.VISIBLE);

            this.shopCouponAmount.setText("-¥ " + model.getShop_coupon_amount());
        }else {
            shopCouponLayout.setVisibility(View.GONE);
            shopCouponLine.setVisibility(View.GONE);
        }
        String tTemp = model.getCoupon_amount();


        // Same rule as the shop coupon: only a positive parsed amount shows the coupon row and its
        // divider.
        if(model.getCoupon_amount() != null && Float.parseFloat(tTemp) > 0){
            couponLayout.setVisibility(View.VISIBLE);
            couponLine.setVisibility(View.VISIBLE);

            this.couponAmount.setText("-¥ " + model.getCoupon_amount());
        }else {
            couponLayout.setVisibility(View.GONE);
            couponLine.setVisibility(View.GONE);
        }

        // The title comes from pay_text and is set only together with a non-null payable amount.
        if(model.getPayable_amount() != null) {
            this.totalPriceTitle.setText(model.getPay_text());
            this.actualTotalPrice.setText("¥ " + model.getPayable_amount());
        }


    }

    /**
     * Shows a short toast only while no order entry is stored; otherwise a click does nothing.
     */
    @Override
    public void onClick(View v) {
        if (data == null) {
            ValnorixToast.makeShortText("数据貌似不太全");
        }
    }
}
