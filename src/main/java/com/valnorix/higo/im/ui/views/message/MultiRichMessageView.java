/*
 * Shows a multi-article rich message. The first RichMessageDetail becomes a large lead image with
 * its title, and each later entry becomes a row with text and a thumbnail in subWrap. The lead
 * image and every row report taps to onExtraClick with action "open_url" and that entry's
 * contentUrl. isMine is always false here, and 2 is passed on to the CommonMessageView
 * constructor.
 */
package com.valnorix.higo.im.ui.views.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.IMConst;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.RichMessageDetail;

import java.util.List;

public class MultiRichMessageView extends CommonMessageView {

    ImageView ivMajorImage;
    TextView tvMajorDesc;
    LinearLayout subWrap;

    public MultiRichMessageView(Context context, ViewGroup parent) {
        super(context, parent, false,2);
    }

    @Override
    protected View createSubContentView(ViewGroup contentLayout) {
        View view = mInflater.inflate(R.layout.im_item_chat_rich_multi, contentLayout, false);
        subWrap = findView(view, R.id.sub_content_wrap);
        ivMajorImage = findView(view, R.id.iv_rich_image);
        // The lead image height is three fifths of CHAT_ITEM_MAX_WIDTH in integer math, evaluated
        // left to right. For example, 600 gives 600 * 3 / 5 = 360.
        ivMajorImage.getLayoutParams().height =  (IMConst.CHAT_ITEM_MAX_WIDTH * 3 / 5);
        tvMajorDesc = findView(view, R.id.tv_rich_content);
        return view;
    }

    @Override
    protected void bindSubContent(MessageEntity message) {
        if (message.extInfo != null) {
            final List<RichMessageDetail> riches = (List<RichMessageDetail>) message.extInfo;
            // An empty list leaves every view as it was; only a non-empty list rebinds the lead
            // item and the rows.
            if(riches.size() > 0){
                final RichMessageDetail major = riches.get(0);
                Utility.displayImage(ivMajorImage,major.imageUrl);
                ivMajorImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.onExtraClick("open_url",major.contentUrl);
                    }
                });
                tvMajorDesc.setText(major.title);
                // Rows are cleared before rebuilding, so a rebind does not append to the earlier
                // rows.
                subWrap.removeAllViews();
                // Starts at 1 because index 0 is the lead item, so a one-entry list produces no
                // rows.
                for (int i = 1 ;i < riches.size();i++){
                    final RichMessageDetail rich = riches.get(i);
                    // Inflated against subWrap with attachToRoot false: the row takes subWrap's
                    // layout params but is added explicitly further down.
                    View sub = mInflater.inflate(R.layout.im_chat_rich_multi_item,subWrap,false);
                    TextView textView = findView(sub,R.id.tv_sub_content);
                    textView.setText(rich.content);
                    ImageView imageView = findView(sub,R.id.iv_sub_image);
                    Utility.displayImage(imageView,rich.imageUrl);
                    if(R.id.countLL == i){
                        sub.findViewById(R.id.sub_divid_line).setVisibility(View.GONE);
                    }
                    sub.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCallback.onExtraClick("open_url",rich.contentUrl);
                        }
                    });
                    // The last row's divider is made INVISIBLE, which hides the line but keeps its
                    // space. With four entries, rows use indices 1 to 3 and only index 3 loses its
                    // divider.
                    if(i == riches.size() -1){
                        sub.findViewById(R.id.sub_divid_line).setVisibility(View.INVISIBLE);
                    }
                    subWrap.addView(sub);
                }
            }
        }
    }
}
