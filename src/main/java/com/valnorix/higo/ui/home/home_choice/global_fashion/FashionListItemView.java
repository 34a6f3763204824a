/*
 * Binds a FashionMoreBean.FashionMoreEventListItem to a list row. setData sizes and sets the
 * image, shows or hides the watermark label, and keeps the item so that onClick can open its
 * banner through clickJump or pass its watermark to doClickLabel. Each click is first reported to
 * AspectHelper through a join point prepared once at class load.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.HViewUtils;
import com.valnorix.higo.widget.fastlist.NormalListItemView;
import com.shimao.mybuglylib.core.AspectHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FashionListItemView extends NormalListItemView {

    // AspectJ join point describing onClick, reported to the tracking aspect
    private static JoinPoint.StaticPart sOnClickPart = null;

    private FashionMoreBean.FashionMoreEventListItem mCurrentItemData;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FashionListItemView.java", FashionListItemView.class);
        sOnClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.valnorix.higo.ui.home.home_choice.global_fashion.FashionListItemView", "android.view.View", "v",
                "", "void"), 54);
    }

    public FashionListItemView(Context context) {
        super(context);
    }

    @Override
    public void setData(Object data) {
        if (data != null) {
            // The cast assumes only FashionMoreEventListItem objects reach this view, and any
            // other non-null type throws ClassCastException. Null data leaves the previous item in
            // place.
            mCurrentItemData = (FashionMoreBean.FashionMoreEventListItem) data;
            if (mCurrentItemData != null) {
                if (mCurrentItemData.image != null) {
                    // The image view is resized from the image's reported width and height before
                    // the picture is set.
                    HViewUtils.resetViewSize(image, mCurrentItemData.image.image_width,
                            mCurrentItemData.image.image_height);
                    setImagePic(image, mCurrentItemData.image.image_middle);
                }
                String markStr = mCurrentItemData.water_mark;
                // A null or empty watermark hides the label entirely, and any text shows it.
                if (TextUtils.isEmpty(markStr)) {
                    label.setVisibility(View.GONE);
                } else {
                    label.setVisibility(View.VISIBLE);
                    setTextString(label, markStr);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tracking runs before the switch, so every tap is reported whatever its view id.
        JoinPoint point = Factory.makeJP(sOnClickPart, this, this, v);
        AspectHelper.aspectOf().onClick(point);
        switch (v.getId()) {
            case R.id.global_frontier_more_measured_listitem_img:
                if (mCurrentItemData != null) {
                    clickJump(mCurrentItemData.banner);
                }
                break;
            case R.id.global_frontier_more_measured_listitem_imglabel:
                doClickLabel(mCurrentItemData.water_mark, mCurrentItemData.water_mark_id);
                break;
        }
    }
}
