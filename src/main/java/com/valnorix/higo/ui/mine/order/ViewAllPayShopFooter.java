/*
 * Footer for one shop's part of a combined-payment order. setData fills the weight, a
 * shipping-plus-tariff figure, the shop coupon amount and the payable amount from an
 * OrderInfoAllPayItemModel. It also sets the contact button to open a private chat for that shop
 * and order. Each call replaces that click listener, so the chat always targets the latest model.
 */
package com.valnorix.higo.ui.mine.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.ui.ActivityPrivateChat;
import com.valnorix.higo.utils.StringUtil;

public class ViewAllPayShopFooter extends LinearLayout {
    private TextView orderWeight;
    private TextView orderFreight;
    private TextView tvTariff;
    private TextView orderFreightTitle;
    private TextView shopPriceValue;
    private TextView tv_order_total_price;
    private View shopMoneyPaperlayout;
    private View contactSeller;

    public ViewAllPayShopFooter(Context context) {
        super(context);
        initView(context);
    }

    public ViewAllPayShopFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_allpay_shop_footer, this, true);
        orderWeight = (TextView) findViewById(R.id.orderWeight);
        orderFreight = (TextView) findViewById(R.id.orderFreight);
        orderFreightTitle = (TextView) findViewById(R.id.orderFreightTitle);
        shopMoneyPaperlayout = findViewById(R.id.shopMoneyPaperlayout);
        shopPriceValue = (TextView) findViewById(R.id.shopPriceValue);
        contactSeller = findViewById(R.id.contactSeller);
        tvTariff = (TextView) findViewById(R.id.orderTariff);
        tv_order_total_price = (TextView) findViewById(R.id.tv_order_total_price);

    }

    /**
     * itemModel must be non-null, because its fields are read directly.
     */
    public void setData(final OrderInfoAllPayItemModel itemModel) {
        // tvTariff ends up showing the formatted sum set below, not this raw tariff string.
        tvTariff.setText("￥"+itemModel.tariff_amount);

        // Missing fees count as 0, and a non-numeric string makes Double.parseDouble throw
        // NumberFormatException. Example: shipping_fee "12.5" and tariff_amount "3" display
        // formatMoney(15.5).
        double shipping = 0;
        double tariff = 0;
        if (!TextUtils.isEmpty(itemModel.shipping_fee)) {
            shipping = Double.parseDouble(itemModel.shipping_fee);
        }
        if (!TextUtils.isEmpty(itemModel.tariff_amount)) {
            tariff = Double.parseDouble(itemModel.tariff_amount);
        }

        tvTariff.setText(StringUtil.formatMoney(shipping+tariff));

        // The weight text joins the quality value and its unit as they are; with an empty
        // total_quality the previous text stays.
        if(!TextUtils.isEmpty(itemModel.total_quality)){
            orderWeight.setText(itemModel.total_quality+itemModel.total_quality_unit);
        }

        shopPriceValue.setText(StringUtil.formatMoneyUnit(itemModel.shop_coupon_amount));
        tv_order_total_price.setText(StringUtil.formatMoneyUnit(itemModel.payable_amount));

        contactSeller.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat for the model captured when setData ran, using its shop_id and
                // order_id.
                ActivityPrivateChat.openWithOrder(getContext(), itemModel.shop_id, itemModel.order_id);
            }
        });
    }
}
