/*
 * Inflates its layout into itself and sends taps on the exchange button to the listener passed in.
 * The tip keeps whatever visibility the layout gives it until showTip is called.
 */
package com.valnorix.higo.ui.mine.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.ValnorixToast;

/**
 * Header of the gift list: a field to exchange a gift code, and the usage tip shown once the list
 * has gifts.
 */
public class GiftHeaderView extends LinearLayout {

    public interface GiftHeaderViewListener {
        void onGiftExchangeClicked(String code);
    }

    private final View tip;

    public GiftHeaderView(Context context, final GiftHeaderViewListener listener) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_gift_header, this);
        tip = findViewById(R.id.gift_tip);
        final EditText codeEdit = (EditText) findViewById(R.id.gift_code);
        findViewById(R.id.gift_exchange).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed, so input made only of spaces counts as empty and shows the
                // prompt instead of sending a request.
                String code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ValnorixToast.makeShortText("请输入兑换码");
                } else if (listener != null) {
                    listener.onGiftExchangeClicked(code);
                }
            }
        });
    }

    public void showTip(boolean show) {
        tip.setVisibility(show ? VISIBLE : GONE);
    }
}
