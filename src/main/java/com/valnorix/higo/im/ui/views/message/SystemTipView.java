/*
 * Shows a message's content as a system tip and hides the whole row when that content is empty.
 */
package com.valnorix.higo.im.ui.views.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.entity.MessageEntity;

public class SystemTipView extends MessageView {

    TextView chatTipView;

    public SystemTipView(Context context, ViewGroup parent) {
        super(context, parent, false);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.im_item_chat_tip;
    }

    @Override
    protected void initViews(View convertView) {
        chatTipView = (TextView) findView(convertView, R.id.tv_chat_tip);
    }

    @Override
    public void bind(MessageEntity message) {
        super.bind(message);
        // GONE is used instead of INVISIBLE so an empty tip takes up no space. The VISIBLE branch
        // is needed because the same view can be bound again after an earlier bind hid it.
        if (TextUtils.isEmpty(message.content))
            mView.setVisibility(View.GONE);
        else {
            mView.setVisibility(View.VISIBLE);
            chatTipView.setText(message.content);
        }
    }
}
