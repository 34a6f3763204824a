package com.valnorix.higo.utils.zxing.client.android;

import com.valnorix.higo.background.model.goods.ImageInfoModel;

/**
 * H5拍照时，将参数传回H5页面
 */

public interface PhotoWaterMarkForH5Listener {
    /**
     * Receives the image model for the photo taken, so the caller can pass it back to the H5 page.
     */
    void setImageModel(ImageInfoModel imageModel);
}
