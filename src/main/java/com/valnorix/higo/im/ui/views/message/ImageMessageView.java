/*
 * Shows an image message inside the CommonMessageView bubble. When created, the image view is
 * forced to a square with IMConst.CHAT_ITEM_MAX_WIDTH on each side. bindSubContent then loads the
 * URL carried in extInfo into it.
 */
package com.valnorix.higo.im.ui.views.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.IMConst;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.entity.MessageEntity;

public class ImageMessageView extends CommonMessageView {

    public ImageView ivImage;

    public ImageMessageView(Context context, ViewGroup parent, boolean isMine) {
        super(context, parent, isMine,1);
    }

    @Override
    protected View createSubContentView(ViewGroup contentLayout) {
        View view = mInflater.inflate(R.layout.im_chat_content_image, contentLayout, false);
        ivImage = findView(view, R.id.iv_chat_image_content);
        ViewGroup.LayoutParams params = ivImage.getLayoutParams();
        // The size is fixed once here, whatever the loaded image's aspect ratio; the height copies
        // the width to make a square.
        params.width = IMConst.CHAT_ITEM_MAX_WIDTH;
        params.height = params.width;
        ivImage.setLayoutParams(params);
        return view;
    }

    @Override
    protected void bindSubContent(MessageEntity message) {
        if (message.extInfo != null) {
            // extInfo must be the image URL as a String. A null payload skips loading and leaves
            // the previous image.
            String imageUrl = (String) message.extInfo;
            Utility.displayImage(ivImage, imageUrl);
        }
    }
}
