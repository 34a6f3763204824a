/*
 * Footer built entirely in code. setData can be called again, because it clears the old views and
 * then adds a centred title followed by one CommonGoodsLinearLayout for each pair of goods.
 */
package com.valnorix.higo.ui.mine.care_me.like_me;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.buyerCircle.detail_new.CommonGoodsLinearLayout;
import com.valnorix.higo.utils.DisplayUtil;

import java.util.List;

/**
 * Footer under the bought goods: a title and the recommended goods, two per row.
 */
public class EverBuyGoodsViewFooter extends LinearLayout {

    public EverBuyGoodsViewFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setData(String title, List<GoodsItemInfoModel> goods) {
        // Without this, each new call would append another title and another set of rows.
        removeAllViews();
        TextView titleView = new TextView(getContext());
        int pad = DisplayUtil.dip2px(getContext(), 12);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(getResources().getColor(R.color.common_666666));
        titleView.setText(title);
        addView(titleView);
        // Steps through the goods two at a time. An odd count leaves the last row with an empty
        // second slot, so 5 goods give the rows (0,1), (2,3) and (4,null).
        for (int i = 0; i < goods.size(); i += 2) {
            CommonGoodsLinearLayout row = new CommonGoodsLinearLayout(getContext());
            row.setData(goods.get(i), i + 1 < goods.size() ? goods.get(i + 1) : null);
            addView(row);
        }
    }
}
