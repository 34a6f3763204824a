package com.valnorix.higo.ui.group_chat.group_dialog;

import android.view.View;
import android.view.ViewParent;

import com.valnorix.higo.R;

/**
 * A tap on a picture of the goods dialog does what a tap on the goods does: it opens the goods
 * page.
 */
class ImageClickListener implements View.OnClickListener {

    ImageClickListener(ViewBuySimpleGoodsDialog.ImagePagerAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
        // The picture sits inside the pager, so the listener climbs the parents to the dialog. If
        // no dialog is found, the tap does nothing.
        ViewParent parent = v.getParent();
        while (parent != null && !(parent instanceof ViewBuySimpleGoodsDialog)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ViewBuySimpleGoodsDialog dialog = (ViewBuySimpleGoodsDialog) parent;
            // Passes the goods view, so the dialog takes the same branch as a tap on the goods.
            dialog.onClick(dialog.findViewById(R.id.layout));
        }
    }
}
