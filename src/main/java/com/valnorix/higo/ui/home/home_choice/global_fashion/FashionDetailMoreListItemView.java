/*
 * Binds a list row to either of two item kinds, a FashionDetailMoreBean.EventList or a
 * BrandTopicModel.TopicItem, and routes taps on its image and label. setData fills the inherited
 * image and label views and keeps the item in mCurrentItemData. onClick reads that item back and
 * picks an action from both the tapped view id and the item's runtime type. Every click is first
 * reported to AspectHelper through a join point built once at class load.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.brand.BrandTopicModel;
import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.widget.fastlist.HigoBaseBean;
import com.valnorix.higo.widget.fastlist.NormalListItemView;
import com.shimao.mybuglylib.core.AspectHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FashionDetailMoreListItemView extends NormalListItemView {

    // AspectJ join point describing onClick, reported to the tracking aspect
    private static JoinPoint.StaticPart sOnClickPart = null;

    /**
     * Typed as HigoBaseBean so it can hold either item kind, and onClick tells them apart with
     * instanceof. It stays null until setData accepts an item.
     */
    private HigoBaseBean mCurrentItemData;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FashionDetailMoreListItemView.java", FashionDetailMoreListItemView.class);
        sOnClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.valnorix.higo.ui.home.home_choice.global_fashion.FashionDetailMoreListItemView",
                "android.view.View", "v", "", "void"), 68);
    }

    public FashionDetailMoreListItemView(Context context) {
        super(context);
    }

    @Override
    public void setData(Object data) {
        // Null data, or an object of neither kind, leaves the views and mCurrentItemData
        // unchanged, so the row keeps its previous content and click target.
        if (data != null) {
            if (data instanceof FashionDetailMoreBean.EventList) {
                FashionDetailMoreBean.EventList item = (FashionDetailMoreBean.EventList) data;
                if (item != null) {
                    mCurrentItemData = item;
                    if (item.image != null) {
                        setImagePic(image, item.image.image_middle);
                    }
                    String markStr = item.water_mark;
                    // TextUtils.isEmpty is true for null and for "", and either one hides the
                    // label with GONE. A watermark such as "Hot" shows the label with that text.
                    if (TextUtils.isEmpty(markStr)) {
                        label.setVisibility(View.GONE);
                    } else {
                        label.setVisibility(View.VISIBLE);
                        setTextString(label, markStr);
                    }
                }
            } else if (data instanceof BrandTopicModel.TopicItem) {
                BrandTopicModel.TopicItem item = (BrandTopicModel.TopicItem) data;
                if (item != null) {
                    mCurrentItemData = item;
                    setImagePic(image, item.topicHeader);
                    String markStr = item.title;
                    if (TextUtils.isEmpty(markStr)) {
                        label.setVisibility(View.GONE);
                    } else {
                        label.setVisibility(View.VISIBLE);
                        setTextString(label, markStr);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The click is reported before the switch, so taps on any view id reach the aspect, even
        // ids that no case handles.
        JoinPoint point = Factory.makeJP(sOnClickPart, this, this, v);
        AspectHelper.aspectOf().onClick(point);
        switch (v.getId()) {
            case R.id.global_frontier_more_measured_listitem_img:
                if (mCurrentItemData instanceof FashionDetailMoreBean.EventList) {
                    FashionDetailMoreBean.EventList item = (FashionDetailMoreBean.EventList) mCurrentItemData;
                    clickJump(item.banner);
                } else if (mCurrentItemData instanceof BrandTopicModel.TopicItem) {
                    // A topic opens its url in ActivityWebView, titled with its title. The label
                    // case below does nothing for topics.
                    BrandTopicModel.TopicItem item = (BrandTopicModel.TopicItem) mCurrentItemData;
                    ActivityWebView.open(item.url, item.title, v.getContext());
                }
                break;
            case R.id.global_frontier_more_measured_listitem_imglabel:
                if (mCurrentItemData instanceof FashionDetailMoreBean.EventList) {
                    FashionDetailMoreBean.EventList item = (FashionDetailMoreBean.EventList) mCurrentItemData;
                    doClickLabel(item.water_mark, item.water_mark_id + "");
                }
                break;
        }
    }
}
