package com.valnorix.higo.ui.cart;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

/**
 * Footer row of the order confirmation list that shows the chosen coupon (money paper) and opens
 * the coupon choice when tapped. selectView and seletLayout name the same tappable row.
 */
public class ViewSelectMoneyPaperFooter extends LinearLayout {
    public LinearLayout seletLayout;
    public LinearLayout selectView;
    private TextView moneyPaperView;

    public ViewSelectMoneyPaperFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        seletLayout = new LinearLayout(context);
        seletLayout.setOrientation(HORIZONTAL);
        seletLayout.setGravity(Gravity.CENTER_VERTICAL);
        seletLayout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("代金券");
        title.setTextColor(getResources().getColor(R.color.common_666666));
        seletLayout.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        moneyPaperView = new TextView(context);
        moneyPaperView.setGravity(Gravity.RIGHT);
        seletLayout.addView(moneyPaperView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Both public fields point at one row; listeners or enabled state set through either
        // affect the same view.
        selectView = seletLayout;
        addView(seletLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Keeps the current colour and enabled state; use the other overload to change them.
     */
    public void setMoneypaper(CharSequence text) {
        moneyPaperView.setText(text);
    }

    /**
     * Shows text in the given colour; a row that is not enabled cannot be tapped (no coupon usable).
     */
    public void setMoneypaper(String text, int colorRes, boolean enabled) {
        moneyPaperView.setText(text);
        moneyPaperView.setTextColor(getResources().getColor(colorRes));
        // Enabled state goes on the row, not the text, since the row takes the taps.
        seletLayout.setEnabled(enabled);
    }
}
