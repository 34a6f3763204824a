/*
 * Chat bubble for an authentication message, placed in the cover area of the common message view.
 * It shows the description given to the constructor next to an image taken from the message's
 * Goods extra info.
 */
package com.valnorix.higo.im.ui.views.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.entity.Goods;
import com.valnorix.higo.im.entity.MessageEntity;

/**
 * 认证信息
 */
public class AuthenticationMessageView extends CommonMessageView {
	
	/**
	 * cardAuthenticationView is bound to authentication, the description passed to the constructor.
	 */
	ImageView cardImageView;
    TextView cardAuthenticationView;
    String authentication;

    public AuthenticationMessageView(Context context, ViewGroup parent, String desc, boolean isMine) {
        super(context, parent, isMine, CONTENT_TYPE_COVER_RICH);
        // Assigned only after the base constructor has already built the sub-view, which is why
        // the text is applied in bindSubContent and not in createSubContentView.
        authentication = desc;
    }

    @Override
    protected View createSubContentView(ViewGroup parent) {
        View contentView = mInflater.inflate(R.layout.im_item_chat_authentication, parent, false);
        cardImageView = (ImageView) findView(contentView, R.id.iv_authentication_image);
        cardAuthenticationView = (TextView) findView(contentView, R.id.tv_authentication_desc);
        fixPadding(cardAuthenticationView);
        return contentView;
    }

    @Override
    protected void bindSubContent(MessageEntity message) {
        cardAuthenticationView.setText(authentication);
    	if (message.extInfo != null) {
    		// extInfo must hold a Goods here or the cast throws; when it is null the previous
    		// image is left in place.
    		Goods goods = (Goods)message.extInfo;
            Utility.displayImage(cardImageView, goods.goodsImage);
    	}
    }
}
