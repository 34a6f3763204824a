/*
 * Shows a single rich message, made of one image, a title and body text, inside the content layout
 * the base class passes in. createSubContentView inflates this content once and fixes the image
 * height. bindSubContent fills it from the RichMessageDetail in extInfo and makes the whole block
 * send the detail's contentUrl to the callback as an "open_url" extra action.
 */
package com.valnorix.higo.im.ui.views.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.IMConst;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.RichMessageDetail;

public class SingleRichMessageView extends CommonMessageView {

    ImageView ivImage;
    TextView tvTitle;
    TextView tvContent;

    private RelativeLayout mRlSingleRichMessage;

    public SingleRichMessageView(Context context, ViewGroup parent) {
        super(context, parent, false, 2);
    }

    @Override
    protected View createSubContentView(ViewGroup contentLayout) {
        final View view = mInflater.inflate(R.layout.im_item_chat_rich_single, contentLayout, false);
        ivImage  = (ImageView) findView(view, R.id.iv_rich_image);
        // The image height is 70% of the chat item max width, so a max width of 500 gives 350.
        // Multiplying before dividing keeps integer precision, because 7 / 10 on its own would be
        // 0. The height is set here and does not change with the loaded picture.
        ivImage.getLayoutParams().height = IMConst.CHAT_ITEM_MAX_WIDTH * 7 / 10;
        tvTitle = (TextView) findView(view, R.id.tv_rich_title);
        tvContent = (TextView) findView(view, R.id.tv_rich_content);

        // rootView is the click target that bindSubContent sets up.
        mRlSingleRichMessage = (RelativeLayout) view.findViewById(R.id.rootView);
        return view;
    }

    @Override
    protected void bindSubContent(MessageEntity message) {
        if (message.extInfo != null) {
            final RichMessageDetail singleRich = (RichMessageDetail) message.extInfo;
            Utility.displayImage(ivImage, singleRich.imageUrl);
            tvTitle.setText(singleRich.title);
            tvContent.setText(singleRich.content);
            // Each bind installs a new listener in place of the old one, so a click uses the
            // detail captured by the latest bind that had extInfo.
            mRlSingleRichMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onExtraClick("open_url", singleRich.contentUrl);
                }
            });
        }
    }
}
