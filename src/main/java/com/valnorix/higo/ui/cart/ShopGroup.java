package com.valnorix.higo.ui.cart;

import com.valnorix.higo.background.config.PayConfig;
import com.valnorix.higo.background.model.cart.PayDealsSku;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * One shop's part of an order being confirmed: its SKUs, what their goods cost together and the
 * shop's shipping fee (the largest that its SKUs carry).
 */
class ShopGroup {
    String shopId;
    final ArrayList<PayDealsSku> skus = new ArrayList<PayDealsSku>();
    double goodsAmount;
    double shippingFee;

    void calculate() {
        BigDecimal amount = BigDecimal.ZERO;
        shippingFee = 0;
        for (PayDealsSku sku : skus) {
            ArrayList<String> prices = PayConfig.parsePrices(sku.price);
            if (prices.size() != 0) {
                // Only the first parsed price counts, times rate and quantity: 10.5 at rate 2,
                // count 3 gives 63.
                amount = amount.add(new BigDecimal(Double.valueOf(prices.get(0)) * sku.rate).multiply(new BigDecimal(sku.quantity)));
            }
            // Shipping is the largest SKU fee, not a sum: fees of 5 and 8 give 8.
            shippingFee = Math.max(shippingFee, sku.shippingFee);
        }
        goodsAmount = amount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
