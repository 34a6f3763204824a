/*
 * Sends add-to-cart requests and reports the outcome through a callback. Both addGoodToCart
 * overloads build the same query parameters and pass them to APIWrapper.get with the add-goods
 * URL. They parse the reply into a CommonModel. A code of 0 becomes kSuccess and records
 * analytics. Any other code shows the server message and becomes kFailed. A request exception
 * dismisses the activity's dialog and becomes kNetError. The class itself keeps only the lazily
 * created shared instance; each call carries its own listener, and that listener may be null.
 */
package com.valnorix.higo.ui.cart.new_cart;

import com.valnorix.higo.utils.GsonUtil;
import android.text.TextUtils;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CartUtil {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static CartUtil instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CartUtil getInstance() {
        if (instance == null) {
            instance = new CartUtil();
        }
        return instance;
    }


    /**
     * Receives a single AddToCartResult for each request, from inside the request callbacks.
     */
    public interface OnAddGoodToCartListener {
        void onAddGoodToCartResult(AddToCartResult result);
    }

    /**
     * kNetError comes from onException, kSuccess from a reply with code 0, and kFailed from a
     * parsed reply with any other code.
     */
    public enum AddToCartResult {
        kNetError, kSuccess, kFailed
    }

    /**
     * Takes the ids and quantity from a SKU model and records only the onAddToCart analytics event
     * on success.
     */
    public void addGoodToCart(final BaseActivity activity, GoodsItemSkuModel item, final OnAddGoodToCartListener listener) {
        // Final alias, so the anonymous listener can still read the item's goods and SKU ids when
        // the reply arrives.
        final GoodsItemSkuModel saveItem = item;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("goods_id", item.goods_id));
        nameValuePairs.add(new BasicNameValuePair("sku_id", item.sku_id));
        nameValuePairs.add(new BasicNameValuePair("shop_id", item.shop_id));
        // The int count becomes query text by concatenation, so a selectcount of 2 is sent as "2".
        nameValuePairs.add(new BasicNameValuePair("shopping_quantity", item.selectcount + ""));
        // Adds the "h" value supplied by BIUtil.getParamsR to the request.
        nameValuePairs.add(new BasicNameValuePair("h", BIUtil.getParamsR()));

        // The result arrives later in exactly one of the two callbacks below, never as a return
        // value.
        APIWrapper.get(activity, nameValuePairs, ServerConfig.URL_SHOPPING_CART_ADD_GOODS,
                new RequestListener<String>() {

                    @Override
                    public void onException(RequestException arg0) {
                        // The activity's dialog is closed before kNetError is reported; the
                        // listener is optional.
                        activity.dismissDialog();
                        if (listener != null)
                            listener.onAddGoodToCartResult(AddToCartResult.kNetError);
                    }

                    @Override
                    public void onComplete(String response) {
                        // Only a non-null parsed model leads to a listener call from this
                        // callback.
                        CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                        if (model != null) {
                            // The listener is told first, and only then is the analytics event for
                            // the item's goods and SKU recorded.
                            if (model.code == 0) {
                                if (listener != null)
                                    listener.onAddGoodToCartResult(AddToCartResult.kSuccess);
                                BIUtil.onAddToCart(saveItem.goods_id, saveItem.sku_id);
                            } else {
                                // The server's own message is shown as a short toast before
                                // kFailed is passed on.
                                ValnorixToast.makeShortText(model.message);
                                if (listener != null)
                                    listener.onAddGoodToCartResult(AddToCartResult.kFailed);

                            }
                        }
                    }
                });
    }

    /**
     * Takes already-formatted strings, adds an optional activity_id, and on success also sends a
     * click event before onAddToCart.
     */
    public void addGoodToCart(final BaseActivity activity, String goods_id, String sku_id, String shop_id, String shopping_quantity, String activity_id, final OnAddGoodToCartListener listener) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // A null or empty activity_id leaves the key out entirely instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(activity_id))
            nameValuePairs.add(new BasicNameValuePair("activity_id", activity_id));
        nameValuePairs.add(new BasicNameValuePair("goods_id", goods_id));
        nameValuePairs.add(new BasicNameValuePair("sku_id", sku_id));
        nameValuePairs.add(new BasicNameValuePair("shop_id", shop_id));
        // The quantity is sent exactly as the caller formatted it.
        nameValuePairs.add(new BasicNameValuePair("shopping_quantity", shopping_quantity));
        nameValuePairs.add(new BasicNameValuePair("h", BIUtil.getParamsR()));

        APIWrapper.get(activity, nameValuePairs, ServerConfig.URL_SHOPPING_CART_ADD_GOODS,
                new RequestListener<String>() {

                    @Override
                    public void onException(RequestException arg0) {
                        activity.dismissDialog();
                        if (listener != null)
                            listener.onAddGoodToCartResult(AddToCartResult.kNetError);
                    }

                    @Override
                    public void onComplete(String response) {
                        CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                        if (model != null) {
                            if (model.code == 0) {
                                if (listener != null)
                                    listener.onAddGoodToCartResult(AddToCartResult.kSuccess);
                                // A click event for page "A_AddCart" carries the SKU and goods ids
                                // in its context, alongside the onAddToCart call below.
                                BIUtils.create().actionClick().setPage("A_AddCart")
                                        .setCtx(CTXBuilder.create().kv("sku_ids", sku_id).kv("goods_id", goods_id).build())
                                        .execute();
                                BIUtil.onAddToCart(goods_id, sku_id);

                            } else {
                                ValnorixToast.makeShortText(model.message);
                                if (listener != null)
                                    listener.onAddGoodToCartResult(AddToCartResult.kFailed);

                            }
                        }
                    }
                });
    }

}
