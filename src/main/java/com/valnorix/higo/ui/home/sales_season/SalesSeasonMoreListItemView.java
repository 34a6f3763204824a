/*
 * List row for one BannerModel. setData shows the banner's middle-size image and uses mtype as the
 * label. A click on the image id passes the stored model to clickJump. image and label are
 * inherited from NormalListItemView.
 */
package com.valnorix.higo.ui.home.sales_season;

import android.content.Context;
import android.view.View;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.widget.fastlist.NormalListItemView;

public class SalesSeasonMoreListItemView extends NormalListItemView {

    private BannerModel mCurrentData;

    public SalesSeasonMoreListItemView(Context context) {
        super(context);
    }

    @Override
    public void setData(Object itemData) {
        super.setData(itemData);

        if(itemData != null){
            // The model is kept so that onClick can use it later. A null itemData leaves the
            // previous model in place.
            mCurrentData = (BannerModel) itemData;
            if(mCurrentData!=null){
                ImageInfoModel imageInfoModel = mCurrentData.banner_pic;
                // Without banner_pic no image is set, but the label is still filled.
                if(imageInfoModel != null){
                    setImagePic(image, imageInfoModel.image_middle);
                }
                setTextString(label, mCurrentData.mtype);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this view id leads to a jump; clicks on any other view do nothing.
            case R.id.global_frontier_more_measured_listitem_img:
                clickJump(mCurrentData);
                break;
            default:
                break;
        }
    }
}
