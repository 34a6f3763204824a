/*
 * Builds its layout in code: a row with a 60dp picture beside the stacked title, spec and price,
 * and below it a full-width remark box. setData fills the views from a PayDealsSku and only then
 * adopts it as item. The text watcher writes each change in the remark box back into item.remark,
 * so the SKU object itself holds the remark the buyer typed.
 */
package com.valnorix.higo.ui.cart;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.cart.PayDealsSku;
import com.valnorix.higo.utils.ImageHelper;

/**
 * One SKU of a shop on the order confirm page: picture, title, spec, price and count, and the
 * buyer's remark for it, kept on the SKU as it is typed.
 */
public class ViewPayDealsSkusItem extends LinearLayout {
    private final ImageView image;
    private final TextView titleView;
    private final TextView specView;
    private final TextView priceView;
    private final EditText remarkView;
    /**
     * The SKU that the remark box writes into; it is null while setData refills the views.
     */
    private PayDealsSku item;

    public ViewPayDealsSkusItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(10);
        setPadding(pad, pad, pad, pad);
        LinearLayout row = new LinearLayout(context);
        image = new ImageView(context);
        row.addView(image, new LayoutParams(dp(60), dp(60)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        titleView = new TextView(context);
        specView = new TextView(context);
        specView.setTextColor(getResources().getColor(R.color.common_666666));
        priceView = new TextView(context);
        texts.addView(titleView);
        texts.addView(specView);
        texts.addView(priceView);
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row);
        remarkView = new EditText(context);
        remarkView.setHint("给卖家留言");
        remarkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        remarkView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The write is skipped while item is null, which keeps the setText done inside
                // setData from reaching either the old SKU or the new one.
                if (item != null) {
                    item.remark = s.toString();
                }
            }
        });
        addView(remarkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts dp to pixels using the display density: at density 2, dp(10) is 20 px, and the cast
     * drops any fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(PayDealsSku sku) {
        // Cleared first because remarkView.setText below fires afterTextChanged, which would
        // otherwise copy this SKU's remark into the SKU the reused view showed before.
        item = null;
        if (sku.image != null) {
            HiGo.getInstance().getImageLoader().displayImage(sku.image.url, image, ImageHelper.defaultOptions);
        }
        titleView.setText(sku.title);
        specView.setText(sku.spec);
        // Price and count share one line: a symbol "¥", a price "12.50" and a quantity 2 give
        // "¥12.50  x2".
        priceView.setText(sku.currencySymbol + sku.price + "  x" + sku.quantity);
        remarkView.setText(sku.remark);
        item = sku;
    }

    /** Puts the cursor in the remark box, for the SKU the buyer came to write about. */
    public void focusInput() {
        remarkView.requestFocus();
    }
}
