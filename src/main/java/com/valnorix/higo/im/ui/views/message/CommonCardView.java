/*
 * Card-style chat bubble in the cover area, with an image, a description line framed by dashes and
 * optional body text. The base constructor calls createSubContentView to build the card, and each
 * bind calls bindSubContent, which fills it through the overridable getCardImageUrl and
 * getCardContent hooks.
 */
package com.valnorix.higo.im.ui.views.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.entity.MessageEntity;

public class CommonCardView extends CommonMessageView {
    ImageView cardImageView;
    TextView cardDescView;
    TextView cardContentView;
    String cardDesc;

    public CommonCardView(Context context, ViewGroup parent, String desc, boolean isMine) {
        super(context, parent, isMine, CONTENT_TYPE_COVER_RICH);
        // Set after the base constructor returns, so it is only read at bind time.
        cardDesc = desc;
    }

    @Override
    protected View createSubContentView(ViewGroup parent) {
        View contentView = mInflater.inflate(R.layout.im_item_chat_card_common, parent, false);
        cardImageView = (ImageView) findView(contentView, R.id.iv_card_image);
        cardContentView = (TextView) findView(contentView, R.id.tv_card_content);
        fixPadding(cardContentView);
        cardDescView = (TextView) findView(contentView, R.id.tv_card_desc);
        fixPadding(cardDescView);
        return contentView;
    }

    @Override
    protected void bindSubContent(MessageEntity message) {
        // Without extra info only the body text is hidden and cleared; the image and description
        // keep their previous values.
        if (message.extInfo == null) {
            cardContentView.setVisibility(View.GONE);
            cardContentView.setText("");
        } else {
            String cardContentStr = getCardContent();
            Utility.displayImage(cardImageView, getCardImageUrl());
            // A description of "Sale" is shown as "—— Sale ——".
            cardDescView.setText("—— " + cardDesc + " ——");
            if (!TextUtils.isEmpty(cardContentStr)) {
                cardContentView.setVisibility(View.VISIBLE);
                cardContentView.setText(getCardContent());
            } else {
                cardContentView.setVisibility(View.GONE);
            }
        }
    }

    protected String getCardImageUrl() {
        // Any extInfo that is not a String, including null, yields an empty URL.
        if (mMessage != null && mMessage.extInfo instanceof String)
            return (String) mMessage.extInfo;
        return "";
    }

    protected String getCardContent() {
        if (mMessage == null) return "";
        return mMessage.content;
    }
}
