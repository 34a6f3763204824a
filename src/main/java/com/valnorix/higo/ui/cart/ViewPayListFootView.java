/*
 * Lays out a titled radio group of the pay channels and keeps selectedType and the activity's
 * selected bank in step with the checked button. NAMES and CODES are parallel arrays, so a new
 * channel has to be added to both at the same index.
 */
package com.valnorix.higo.ui.cart;

import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valnorix.higo.background.config.CommonPreference;

/**
 * The pay channel choice under the order confirm list: Alipay, WeChat or UnionPay. selectedType
 * is the chosen channel's bank code, sent with the order.
 */
public class ViewPayListFootView extends LinearLayout {
    private static final String[] NAMES = {"支付宝支付", "微信支付", "银联支付"};
    private static final String[] CODES = {CommonPreference.ALIPAY, CommonPreference.WECHATCODE, CommonPreference.UMPPBANKCODE};

    String selectedType = CODES[0];

    public ViewPayListFootView(final ActivityPayDeals activity) {
        super(activity);
        setOrientation(VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setText("支付方式");
        addView(title);
        RadioGroup group = new RadioGroup(activity);
        for (int i = 0; i < NAMES.length; i++) {
            RadioButton button = new RadioButton(activity);
            // Ids start at 1, and checkedId - 1 maps them back to CODES: WeChat has id 2 and maps
            // to CODES[1].
            button.setId(i + 1);
            button.setText(NAMES[i]);
            group.addView(button);
        }
        group.check(1);
        // The default, Alipay, is reported to the activity here because the listener is set only
        // after check(1) and so does not fire for it.
        activity.setSelectedBank(selectedType);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedType = CODES[checkedId - 1];
                activity.setSelectedBank(selectedType);
            }
        });
        addView(group);
    }
}
