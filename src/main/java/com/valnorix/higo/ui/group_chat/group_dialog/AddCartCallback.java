package com.valnorix.higo.ui.group_chat.group_dialog;

import com.valnorix.higo.ui.cart.new_cart.CartUtil;
import com.valnorix.higo.utils.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * Result of adding the goods of the dialog to the cart: once it is in, the dialog closes.
 * (A refusal from the server is already shown by CartUtil.)
 */
class AddCartCallback implements CartUtil.OnAddGoodToCartListener {

    /**
     * Held weakly, so a pending add does not keep a closed dialog alive.
     */
    private final WeakReference<ViewBuySimpleGoodsDialog> dialogRef;

    AddCartCallback(ViewBuySimpleGoodsDialog dialog) {
        dialogRef = new WeakReference<>(dialog);
    }

    @Override
    public void onAddGoodToCartResult(CartUtil.AddToCartResult result) {
        ViewBuySimpleGoodsDialog dialog = dialogRef.get();
        // The toast shows even when the dialog is already gone.
        if (result == CartUtil.AddToCartResult.kSuccess) {
            ToastUtils.show("已加入购物车");
            if (dialog != null) {
                dialog.hide();
            }
        } else if (result == CartUtil.AddToCartResult.kNetError) {
            ToastUtils.show("加入购物车失败");
        }
    }
}
