/*
 * Builds the price summary footer for paying several orders at once. setData rebuilds a list of
 * label/value rows in layoutDiscount: first the payable total, then a general coupon row, then one
 * row per applied activity of each item. If any discount row was added, a separate actual-payment
 * line shows the total formatted through StringUtil.transformPrice; otherwise that line and its
 * divider are hidden. The footer stays hidden until the first setData call, and the hosting
 * context must be an Activity because initView casts it.
 */
package com.valnorix.higo.ui.mine.order;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.StringUtil;

import java.math.BigDecimal;
import java.util.List;

public class ViewOrderInfoAllPayTotalFooter extends LinearLayout implements View.OnClickListener {

    private Activity activity;
    /**
     * 实际付款
     */
    private View actualTotalPriceLayout;
    private TextView actual_totalPrice;
    //行下面的横线
    private View line_total_price;

    private LinearLayout layoutDiscount;

    private OrderInfoAllPayItemModel itemModel;

    public ViewOrderInfoAllPayTotalFooter(Context context) {
        super(context);
        this.initView(context);
    }


    public ViewOrderInfoAllPayTotalFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {
        this.activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.view_orderinfo_allpay_total_footer, this, true);
        actualTotalPriceLayout = findViewById(R.id.actualTotalPriceLayout);
        actual_totalPrice = (TextView) findViewById(R.id.actual_totalPrice);
        layoutDiscount = (LinearLayout) findViewById(R.id.layout_discount);
        line_total_price = findViewById(R.id.line_total_price);

        setVisibility(GONE);
    }


    public void setData(OrderInfoAllPayModel.OrderTotal orderTotal, List<OrderInfoAllPayItemModel> items) {
        // Keeps the first item. items must hold at least one entry, or get(0) throws
        // IndexOutOfBoundsException.
        itemModel = items.get(0);

        //合计 ， 卡券
        layoutDiscount.removeAllViews();

        //合计
        addDiscountView("合计：", "￥" + orderTotal.total_payable_amount);

        // Becomes true once any discount row is added, and decides whether the actual-payment line
        // appears.
        boolean isHasRealPay = false;

        //通用卡券
        if (orderTotal.total_coupon_amount > 0) {
            // Only a positive coupon amount adds a row; for example, 10 yields a "-￥10" row under
            // the total row.
            addDiscountView("买手店通用券：", "-￥" + (orderTotal.total_coupon_amount));
            isHasRealPay = true;
        }

        for (OrderInfoAllPayItemModel model : items) {
            //优惠
            if (model.applied_activities != null) {
                // Each applied activity adds its own row, in item order. Two items with one
                // activity each therefore give two rows after the coupon row.
                for (OrderInfoModelNew.AppliedActivitie app : model.applied_activities) {
                    addDiscountView(app.name, "-￥" + app.amount);
                    isHasRealPay = true;
                }
            }

        }

        // With no discount rows, the total appears only once, in the 合计 row.
        if (isHasRealPay){
            actualTotalPriceLayout.setVisibility(View.VISIBLE);
            BigDecimal decimal = new BigDecimal(orderTotal.total_payable_amount);
            actual_totalPrice.setText("￥" + StringUtil.transformPrice(decimal.toString()));
            line_total_price.setVisibility(View.VISIBLE);
        } else {
            actualTotalPriceLayout.setVisibility(View.GONE);
            line_total_price.setVisibility(View.GONE);
        }

        setVisibility(View.VISIBLE);
    }


    /**
     * Appends one horizontal row to layoutDiscount, made of a grey 13sp label and a red 13sp
     * value. The row gets a 5dp bottom margin, converted to pixels with DisplayUtil.dip2px.
     */
    private void addDiscountView(String label, String value) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        TextView tvLabel = new TextView(getContext());
        tvLabel.setTextSize(13);
        tvLabel.setTextColor(getResources().getColor(R.color.common_999999));
        tvLabel.setText(label);
        layout.addView(tvLabel);

        TextView tvValue = new TextView(getContext());
        tvValue.setTextSize(13);
        tvValue.setTextColor(getResources().getColor(R.color.common_red));
        tvValue.setText(value);
        layout.addView(tvValue);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DisplayUtil.dip2px(getContext(), 5);
        layoutDiscount.addView(layout, layoutParams);

    }

    @Override
    public void onClick(View v) {
    }

}
