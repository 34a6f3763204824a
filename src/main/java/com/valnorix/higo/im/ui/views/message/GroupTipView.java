/*
 * Shows a tip message whose text width is capped at 70% of IMConst.SCREEN_WIDTH. A buy view
 * appears only for TIP_ORDER messages. Taps on the text or on the buy view both reach
 * onMessageClick with the bound message.
 */
package com.valnorix.higo.im.ui.views.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.IMConst;
import com.valnorix.higo.im.entity.MessageEntity;

public class GroupTipView extends MessageView {

    View buyView;
    TextView tipContentView;

    public GroupTipView(Context context, ViewGroup parent) {
        super(context, parent, false);
    }

    @Override
    protected void initViews(View convertView) {
        tipContentView = findView(convertView, R.id.tvtips);
        buyView = findView(convertView,R.id.buyTextView);
        // Example: with SCREEN_WIDTH 1080 the cap is 1080 * 0.7 = 756px; the int cast drops any
        // fraction.
        tipContentView.setMaxWidth((int) (IMConst.SCREEN_WIDTH *0.7));

        // Both views share one listener, so the callback cannot tell which one was tapped.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onMessageClick(mMessage);
            }
        };
        buyView.setOnClickListener(listener);
        tipContentView.setOnClickListener(listener);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.im_item_chat_order_tip;
    }

    @Override
    public void bind(MessageEntity message) {
        super.bind(message);
        tipContentView.setText(message.content);
        // Visibility is set on both branches, so binding a non-order tip hides a buy view shown by
        // an earlier bind.
        buyView.setVisibility(message.type == MessageEntity.Type.TIP_ORDER ? View.VISIBLE :View.GONE);
    }
}
