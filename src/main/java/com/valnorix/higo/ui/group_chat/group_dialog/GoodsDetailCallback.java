package com.valnorix.higo.ui.group_chat.group_dialog;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.cart.GoodDetailModel;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.StringCallback;
import com.valnorix.higo.utils.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * Answer of the goods detail request of the goods dialog: a goods detail with code 0 is shown in
 * the dialog; otherwise the server's message (or a plain failure) is shown.
 */
class GoodsDetailCallback extends StringCallback {

    /**
     * Held weakly, so a late answer does not keep a closed dialog alive.
     */
    private final WeakReference<ViewBuySimpleGoodsDialog> dialogRef;

    GoodsDetailCallback(ViewBuySimpleGoodsDialog dialog) {
        dialogRef = new WeakReference<>(dialog);
    }

    @Override
    public void onError(Request request, Exception e) {
        // Shown even when the dialog is already gone.
        ToastUtils.show("获取商品信息失败");
    }

    @Override
    public void onResponse(String response, Response response2) {
        ViewBuySimpleGoodsDialog dialog = dialogRef.get();
        // The dialog was collected, so the answer is dropped.
        if (dialog == null) {
            return;
        }
        GoodDetailModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, GoodDetailModel.class);
        // Binds only with code 0 and a data part present. A null model, a nonzero code and a null
        // data all fall to the message below.
        if (model != null && model.code == 0 && model.data != null) {
            dialog.cartItem = model;
            dialog.bindData();
        } else {
            // The server's message when it sent one, else the plain failure text.
            ToastUtils.show(model == null || model.message == null ? "获取商品信息失败" : model.message);
        }
    }
}
