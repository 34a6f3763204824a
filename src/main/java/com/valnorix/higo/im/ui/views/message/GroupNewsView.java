/*
 * Renders a "latest news" strip for a group. bind takes a list of GroupNews from the message and
 * rebuilds at most three child cards in the container, each wired to onExtraClick with action
 * "group_news_item". Cards of type "coupon" show a face value and a description. Every other type
 * shows a square image sized to about a third of the screen width, plus a description.
 * lastDataHash lets a rebind with an equal-hash payload skip the rebuild.
 */
package com.valnorix.higo.im.ui.views.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.entity.GroupNews;
import com.valnorix.higo.im.entity.MessageEntity;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

public class GroupNewsView extends MessageView {

    private TextView title;
    private LinearLayout container;
    private ViewGroup containerWrap;

    /**
     * Hash of the last rendered payload. 0 means nothing has been rendered yet, so a payload whose
     * hashCode is 0 is rebuilt on every bind.
     */
    int lastDataHash = 0;

    public GroupNewsView(Context context, ViewGroup parent) {
        super(context, parent, false);
    }

    @Override
    protected void initViews(View convertView) {
        title = findView(convertView, R.id.title);
        container = findView(convertView, R.id.container);
        containerWrap = findView(convertView, R.id.container_wrap);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.im_item_chat_group_news;
    }

    @Override
    public void bind(MessageEntity message) {
        super.bind(message);
        // Rebuilds only when a payload exists and its hash differs from the last one; otherwise
        // the existing child cards are kept.
        if (message.extInfo != null && (lastDataHash == 0 || message.extInfo.hashCode() != lastDataHash)) {
            lastDataHash = message.extInfo.hashCode();
            title.setText("最新动态");
            // Unchecked cast: extInfo must be a List whose elements are GroupNews, or reading an
            // element throws ClassCastException.
            List<GroupNews> news = (List<GroupNews>) message.extInfo;
            ViewGroup.LayoutParams layoutParams = containerWrap.getLayoutParams();
            // With fewer than three items the wrapper stretches to the parent width. With three or
            // more, its width stays as it was before.
            if (news.size() < 3) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            containerWrap.setLayoutParams(layoutParams);
            // Old cards are removed first, so repeated rebuilds do not stack children.
            container.removeAllViews();
            // Caps the strip at three cards. A null entry still uses up an index, so for [null, a,
            // b, c] only a and b are shown.
            for (int i = 0; i < news.size() && i < 3; i++) {
                final GroupNews newsCard = news.get(i);
                if (newsCard != null) {
                    View view = null;
                    if("coupon".equals(newsCard.type)) {
                        // Inflated with a null parent, so the root's layout_* attributes are
                        // ignored and addView applies the container's default params.
                        view = mInflater.inflate(R.layout.im_group_news_coupon,null);
                        TextView faceValue = (TextView) view.findViewById(R.id.faceValue);
                        TextView desc = (TextView) view.findViewById(R.id.desc);
                        faceValue.setText("¥ " + newsCard.extra);
                        desc.setText(newsCard.description);
                    }else{
                        view = mInflater.inflate(R.layout.im_group_news_common,null);
                        ImageView image = (ImageView) view.findViewById(R.id.image);
                        ViewGroup.LayoutParams imageLP = image.getLayoutParams();
                        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                        int screenWidth = wm.getDefaultDisplay().getWidth();
                        // (screenWidth - padding*2 - margin*4)/3
                        imageLP.width = (screenWidth - DensityUtil.dp2px(10)*2 - DensityUtil.dp2px(8)*4)/3;
                        imageLP.height = imageLP.width;
                        TextView desc = (TextView) view.findViewById(R.id.desc);
                        ImageWrapper
                                .with(HiGo.getInstance())
                                .load(newsCard.image)
                                .into(image);
                        desc.setText(newsCard.description);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // newsCard is final per iteration, so each listener reports its own
                            // GroupNews object as the value.
                            mCallback.onExtraClick("group_news_item", newsCard);
                        }
                    });
                    container.addView(view);
                }
            }
        }
    }
}
