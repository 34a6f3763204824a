package com.valnorix.higo.ui.home.home_choice.brand_event;

import android.content.Context;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.widget.fastlist.NormalListItemView;

/**
 * Row of the brand event list: the event's banner picture and its title on the label; tapping the picture
 * opens the event.
 */
public class BrandEventMoreItemView extends NormalListItemView {
    private BannerModel mCurrentData;

    public BrandEventMoreItemView(Context context) {
        super(context);
    }

    @Override
    public void setData(Object itemData) {
        super.setData(itemData);
        // The base class sees every item; data that is not a BannerModel leaves mCurrentData as it
        // was.
        if (itemData instanceof BannerModel) {
            mCurrentData = (BannerModel) itemData;
            // Without banner_pic the picture is left unset, while the label is still filled.
            if (mCurrentData.banner_pic != null) {
                setImagePic(image, mCurrentData.banner_pic.image_middle);
            }
            setTextString(label, mCurrentData.url_title);
        }
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the picture opens the event; taps on other views do nothing here.
        if (v.getId() == R.id.global_frontier_more_measured_listitem_img) {
            clickJump(mCurrentData);
        }
    }
}
