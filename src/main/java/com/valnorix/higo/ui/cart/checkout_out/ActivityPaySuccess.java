/*
 * Shows a payment confirmation built entirely in code, with no layout resource. It has a title,
 * the order number and amount from the intent extras, and a button to the full order list. open()
 * is the way in: it copies both values from the pay models into the intent, and onCreate reads
 * them back under the same keys.
 */
package com.valnorix.higo.ui.cart.checkout_out;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.ui.cart.PayModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;

/**
 * Pay result page shown after the pay desk learns that an order is paid: the order number and
 * the amount paid, with a way to the order list.
 */
public class ActivityPaySuccess extends BaseActivity {
    private static final String EXTRA_ORDER_NO = "order_no";
    private static final String EXTRA_AMOUNT = "pay_amount";

    /**
     * Both models must carry their nested data: a null payModel.data, payModel.data.data or
     * channels.data throws NullPointerException here before anything is started.
     */
    public static void open(PayModel payModel, PayChannelListModelNew channels, Activity activity) {
        Intent intent = new Intent(activity, ActivityPaySuccess.class);
        intent.putExtra(EXTRA_ORDER_NO, payModel.data.data.orderNo);
        intent.putExtra(EXTRA_AMOUNT, channels.data.payAmount);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Pixels per dp, rounded to a whole number. At density 2.75 this gives 3, so the top
        // padding becomes 64 × 3 = 192 pixels.
        int dp = Math.round(getResources().getDisplayMetrics().density);
        root.setPadding(24 * dp, 64 * dp, 24 * dp, 0);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText("支付成功");
        title.setTextSize(20);
        title.setTextColor(0xFFE4393C);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        TextView info = new TextView(this);
        // Both values are read back under the same keys that open() wrote them with.
        info.setText("订单号：" + getIntent().getStringExtra(EXTRA_ORDER_NO) + "\n实付：¥ " + getIntent().getStringExtra(EXTRA_AMOUNT));
        info.setGravity(Gravity.CENTER);
        info.setLineSpacing(6 * dp, 1f);
        info.setTextColor(0xFF666666);
        info.setPadding(0, 16 * dp, 0, 32 * dp);
        root.addView(info);
        Button orders = new Button(this);
        orders.setText("查看订单");
        orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order list with all orders shown, and finish() closes this page so
                // back does not return to it.
                Intent intent = new Intent(ActivityPaySuccess.this, ActivityOrderList.class);
                intent.putExtra(ActivityOrderList.keyType, ActivityOrderList.orderListTypeAll);
                startActivity(intent);
                finish();
            }
        });
        root.addView(orders);
        setContentView(root);
    }
}
