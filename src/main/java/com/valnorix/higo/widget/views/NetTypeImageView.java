/*
 * Image view that chooses between two image sources by the current network type from NetStateUtil
 * and loads the chosen URL into itself through ImageWrapper. On 3G, 2G or no connection it loads
 * the smaller image, on WiFi the larger; null input and any other network type leave the current
 * image unchanged.
 */
package com.valnorix.higo.widget.views;

import android.content.Context;
import android.util.AttributeSet;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.utils.NetStateUtil;
import com.valnorix.higo.utils.NetStateUtil.NetType;
import com.squareup.picasso.ImageWrapper;

/**
 * 根据当前网路类型显示不同精度图片
 */
public class NetTypeImageView extends HIGOImageView {
    public NetTypeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NetTypeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetTypeImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    }

    public void setImageModel(ImageInfoModel model) {
        if (null == model)
            return;

        // The type is read fresh on every call, so a view set again after a network change can
        // pick the other URL.
        NetType type = NetStateUtil.getNetType(HiGo.getInstance());
        switch (type) {
            case ThreeG:
            case TwoG:
            case None:
                ImageWrapper.with(HiGo.getInstance())
                        .load(model.image_middle)
                        .into(this);
                break;
            case WiFi:
                ImageWrapper.with(HiGo.getInstance())
                        .load(model.image_original)
                        .into(this);
                break;
            default:
                break;
        }
    }

    /**
     * @param urls 0为大图，1为小图
     */
    public void setImageUrls(String[] urls) {
        // urls needs at least two entries: WiFi reads index 0 and the slower cases read index 1.
        if (null == urls)
            return;

        NetType type = NetStateUtil.getNetType(HiGo.getInstance());
        switch (type) {
            case ThreeG:
            case TwoG:
            case None:
                ImageWrapper.with(HiGo.getInstance())
                        .load(urls[1])
                        .into(this);
                break;
            case WiFi:
                ImageWrapper.with(HiGo.getInstance())
                        .load(urls[0])
                        .into(this);
                break;
            default:
                break;
        }
    }
}
