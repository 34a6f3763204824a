/*
 * Displays one list row made of an image and a watermark label. setData copies a
 * WaterMarkBean.TagAboutList into the image and the label and keeps it. onClick reads that same
 * stored item back: a tap on the image jumps to the item's banner, and a tap on the label goes to
 * the label handler.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.widget.fastlist.NormalListItemView;
import com.shimao.mybuglylib.core.AspectHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ImageLabelListItemView extends NormalListItemView {

    // join point used to report clicks to the tracking aspect
    private static final JoinPoint.StaticPart ON_CLICK_JOIN_POINT;

    private WaterMarkBean.TagAboutList mCurrentItemData;

    static {
        Factory factory = new Factory("ImageLabelListItemView.java", ImageLabelListItemView.class);
        ON_CLICK_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.valnorix.higo.ui.home.home_choice.global_fashion.ImageLabelListItemView", "android.view.View",
                "v", "", "void"), 53);
    }

    public ImageLabelListItemView(Context context) {
        super(context);
    }

    @Override
    public void setData(Object itemData) {
        // A null item returns here and leaves the previously bound item in place; a non-null
        // object that is not a TagAboutList makes the cast below throw ClassCastException.
        if(itemData == null){
            return;
        }
        mCurrentItemData = (WaterMarkBean.TagAboutList)itemData;
        if(mCurrentItemData == null){
            return;
        }
        //设置图片
        ImageInfoModel mPic = mCurrentItemData.image;
        if (mPic != null) {
            setImagePic(image, mPic.image_middle);
        }
        //设置水印文字
        String str = mCurrentItemData.water_mark;
        // isEmpty is true for both null and "", so a missing watermark hides the label rather than
        // showing blank text.
        if (TextUtils.isEmpty(str)) {
            label.setVisibility(GONE);
        } else {
            label.setVisibility(VISIBLE);
            setTextString(label, str);
        }
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the AspectHelper aspect before the view id is dispatched.
        JoinPoint point = Factory.makeJP(ON_CLICK_JOIN_POINT, this, this, v);
        AspectHelper.aspectOf().onClick(point);
        switch (v.getId()) {
            case R.id.global_frontier_more_measured_listitem_img:
                if(mCurrentItemData != null){
                    BannerModel bannerinfo = mCurrentItemData.banner;
                    if(bannerinfo != null){
                        clickJump(bannerinfo);
                    }
                }
                break;
            case R.id.global_frontier_more_measured_listitem_imglabel:
                // The numeric id is turned into a string by concatenation, so an id of 7 is passed
                // as "7".
                doClickLabel(mCurrentItemData.water_mark, ""+mCurrentItemData.water_mark_id);
                break;
        }
    }
}
