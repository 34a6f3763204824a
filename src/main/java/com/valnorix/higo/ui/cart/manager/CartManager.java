package com.valnorix.higo.ui.cart.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.cart.PayDealsSku;
import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;
import com.valnorix.higo.ui.cart.new_cart.CartUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.GsonUtil;

import java.util.ArrayList;

/**
 * The cart as the goods pages and the cart list of the older screens see it: addToCart puts a SKU
 * (its goods, shop and chosen count) in the server cart through CartUtil; the list of picked deals
 * (PayDealsSku) is kept on the phone, in the common preferences, and read, changed and removed by
 * SKU id.
 */
public class CartManager {

    public interface AddCartCallback {
        void onCallback(boolean success, String msg);
    }

    private static final String KEY_CART_ITEMS = "cart_pay_deals_items";
    private static CartManager instance;

    public static CartManager getInstance() {
        if (instance == null) {
            instance = new CartManager();
        }
        return instance;
    }

    public void addToCart(BaseActivity activity, GoodsItemSkuModel sku, final AddCartCallback callback) {
        CartUtil.getInstance().addGoodToCart(activity, sku,
                new CartUtil.OnAddGoodToCartListener() {
                    @Override
                    public void onAddGoodToCartResult(CartUtil.AddToCartResult result) {
                        if (callback != null) {
                            // Only kSuccess counts; every other result is reported as a failure
                            // with the same message.
                            boolean success = result == CartUtil.AddToCartResult.kSuccess;
                            callback.onCallback(success, success ? "已加入购物车" : "加入购物车失败");
                        }
                    }
                });
    }

    /**
     * Each call parses a fresh list from preferences; changes to it are not kept until saved.
     */
    public static synchronized ArrayList<PayDealsSku> getCartItems() {
        String json = CommonPreference.getStringValue(KEY_CART_ITEMS, "");
        // Empty or unparsable stored JSON reads as an empty list, never null.
        ArrayList<PayDealsSku> items = TextUtils.isEmpty(json) ? null : GsonUtil.<ArrayList<PayDealsSku>>fromJsonWithNoException(
                HiGo.getInstance().getGson(), json, new TypeToken<ArrayList<PayDealsSku>>() {}.getType());
        return items == null ? new ArrayList<PayDealsSku>() : items;
    }

    public static synchronized void remove(String skuId) {
        ArrayList<PayDealsSku> items = getCartItems();
        // Walks backwards so a removal does not skip the next entry; every entry with the id goes.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(items.get(i).skuId, skuId)) {
                items.remove(i);
            }
        }
        save(items);
    }

    /** Stores the SKU's new state (e.g. its quantity) in place of the kept one with its id. */
    public static synchronized void update(PayDealsSku sku) {
        ArrayList<PayDealsSku> items = getCartItems();
        for (int i = 0; i < items.size(); i++) {
            // Every entry with the id is replaced; an id not yet kept adds nothing.
            if (TextUtils.equals(items.get(i).skuId, sku.skuId)) {
                items.set(i, sku);
            }
        }
        save(items);
    }

    /**
     * Called only from the synchronized methods, so each read-change-write runs under one lock.
     */
    private static void save(ArrayList<PayDealsSku> items) {
        CommonPreference.setStringValue(KEY_CART_ITEMS, HiGo.getInstance().getGson().toJson(items));
    }
}
