/*
 * Handles the add-to-cart link. It acts only when called from a web view, the main activity or a
 * live-stream activity with a non-null parameter object and a non-empty goods_id. A web view looks
 * the goods up itself. A live-stream activity fetches every SKU of the goods, shows a SKU picker,
 * adds the chosen SKU to the cart through CartUtil and logs a show event. process stores the
 * calling activity in a field that showAlert and the picker callback later cast to BaseActivity,
 * so process must run first.
 */
package com.valnorix.higo.utils.schemel;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.cart.new_cart.CartUtil;
import com.valnorix.higo.ui.cart.shopcart.dialog.GoodsSkuPicker;
import com.valnorix.higo.ui.cart.shopcart.model.GoodsSkuModel;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.rtmp.RtmpActivity;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.JSonUtils;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;

public class SFAddShoppingCartImpl implements SchemeFilter {
    /**
     * Set by each process call that passes the context checks; a later call on the same instance
     * replaces it.
     */
    private Activity activity;

    @Override
    public void process(Context context, JSONObject paramObj, String key, String biTag) {
        if (context == null || !(context instanceof ActivityWebView || context instanceof ActivityMain || context instanceof RtmpActivity) || paramObj == null) {
            return;
        }
        activity = (Activity) context;
        String goodsId = JSonUtils.getString(paramObj, "goods_id");
        String shopId = JSonUtils.getString(paramObj, "shop_id");
        String hctx = JSonUtils.getString(paramObj, "h");
        String pageName = JSonUtils.getString(paramObj, "pageName");
        JSonUtils.getBoolean(paramObj, "liveing").booleanValue();
        String activityId = JSonUtils.getString(paramObj, "activity_id");
        // A web view delegates to its own goods lookup with the scheme key. A live-stream
        // activity fetches the SKUs and shows a picker. The main activity passes the checks but
        // gets no action here.
        if (!TextUtils.isEmpty(goodsId)) {
            if (context instanceof ActivityWebView) {
                ActivityWebView avw = (ActivityWebView) context;
                avw.getGoodInfo(goodsId, key);
            }
            if (context instanceof RtmpActivity) {
                getDetail(goodsId, shopId, hctx, pageName, activityId);
            }
        }
    }


    private void getDetail(final String goodsId, final String shopId, final String hctx, final String pageName, final String activityId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("goods_id", goodsId));
        // Null is passed as the first argument, and a failed request does nothing, so the user
        // sees no message.
        APIWrapper.get(null, params, "goods/get_all_sku", new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(String response) {
                // The reply is turned into a GoodsSkuModel; the picker opens only when parsing
                // gave a model, code is 0 and the SKU list is present.
                GoodsSkuModel infoModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodsSkuModel.class);
                if (infoModel != null && infoModel.code == 0 && infoModel.data != null && infoModel.data.goodsSku != null) {
                    showAlert(infoModel, shopId, goodsId, hctx, pageName, activityId);
                }
            }
        });
    }

    /**
     * When reached from getDetail, goodsSku is already known to be non-null. An empty list shows a
     * toast instead of the picker.
     */
    public void showAlert(final GoodsSkuModel infoModel, final String shopId, String goodsId, String hctx, String pageName, final String activityId) {

        if (infoModel.data.goodsSku.size() == 0) {
            ValnorixToast.makeShortText("sku为0");
            return;
        }

        GoodsSkuPicker goodsSkuPicker = GoodsSkuPicker.showDlg((BaseActivity) activity, new GoodsSkuPicker.GoodsSkuListener() {
            @Override
            public void onSureClicked(String skuId, String goodsId, String price, String num, List<LinkedHashMap<String, String>> attributes, boolean isSpu) {
                final CartUtil cartUtil = CartUtil.getInstance();
                cartUtil.addGoodToCart((BaseActivity) activity, goodsId, skuId, shopId, num, activityId, new CartUtil.OnAddGoodToCartListener() {
                    @Override
                    public void onAddGoodToCartResult(CartUtil.AddToCartResult result) {
                        // Only kSuccess shows a toast; any other result shows nothing from this
                        // listener.
                        if (result == CartUtil.AddToCartResult.kSuccess) {
                            ValnorixToast.makeShortText("加车成功");
                        }
                    }
                });
            }
        });
        goodsSkuPicker.show();
        goodsSkuPicker.setData(infoModel.data.goodsSku, infoModel.data.price_tags_list, infoModel.data.higo_price_value);
        goodsSkuPicker.categoryOnlyContainOneItemDefaultChoose(shopId);

        // Logs a show event for pageName with the last clicked spm. The ctx uses the link's "h"
        // value as the key for goodsId and adds behaviour=addCart. For example, h "g" and goods 42
        // give g=42.
        BIUtils.create().actionShow().setPage(pageName).setSpm(BIUtils.lastClickSpm).setCtx(CTXBuilder.create()
                .kv(hctx, goodsId)
                .kv("behaviour", "addCart")
                .build())
                .execute();
    }
}
