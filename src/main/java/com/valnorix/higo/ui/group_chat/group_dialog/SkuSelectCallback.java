package com.valnorix.higo.ui.group_chat.group_dialog;

import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.home.ViewSkuSelectAlert;
import com.valnorix.higo.utils.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * Result of the sku picker of the goods dialog: the picker closes; once the chosen sku is in the
 * cart the dialog closes too.
 */
class SkuSelectCallback implements ViewSkuSelectAlert.OnAddToCartListener {

    /**
     * Held weakly, so a pending pick does not keep a closed dialog alive.
     */
    private final WeakReference<ViewBuySimpleGoodsDialog> dialogRef;

    SkuSelectCallback(ViewBuySimpleGoodsDialog dialog) {
        dialogRef = new WeakReference<>(dialog);
    }

    @Override
    public void onAddTocart(boolean success) {
        ViewBuySimpleGoodsDialog dialog = dialogRef.get();
        if (dialog == null) {
            return;
        }
        // Every sku picker under rootView is hidden whatever the result. A missing rootView skips
        // the loop.
        ViewGroup root = (ViewGroup) dialog.findViewById(R.id.rootView);
        for (int i = 0; root != null && i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ViewSkuSelectAlert) {
                root.getChildAt(i).setVisibility(View.GONE);
            }
        }
        // On failure the dialog stays open, so the user can try again.
        if (success) {
            ToastUtils.show("已加入购物车");
            dialog.hide();
        }
    }
}
