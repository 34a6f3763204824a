/*
 * Builds one notice line in code: an icon followed by grey text, centred vertically. setData sets
 * the text and asks ImageWrapper to load the icon only when the notice has an icon address.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.ImageWrapper;
import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.ShoppingNoticeModel;

/**
 * One line of the goods page's shopping notes: its icon and its text.
 */
public class ViewGoodInfoShopNoticeItem extends LinearLayout {
    private final ImageView icon;
    private final TextView name;

    public ViewGoodInfoShopNoticeItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // pad is 6dp in pixels, so the icon is 18dp square, the sides are padded 12dp, the top and
        // bottom 6dp, and the text starts 6dp after the icon.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setPadding(pad * 2, pad, pad * 2, pad);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(pad * 3, pad * 3));
        name = new TextView(context);
        name.setPadding(pad, 0, 0, 0);
        name.setTextColor(getResources().getColor(R.color.common_666666));
        addView(name);
    }

    public void setData(ShoppingNoticeModel notice) {
        // A null notice is ignored and the line keeps its earlier text and icon.
        if (notice == null) {
            return;
        }
        name.setText(notice.name);
        // With an empty or null icon address no load is made and the icon view keeps what it had.
        if (!TextUtils.isEmpty(notice.icon)) {
            ImageWrapper.with(getContext()).load(notice.icon).into(icon);
        }
    }
}
