/*
 * An ImageView that sizes itself to a given width and scales its height by the source image's
 * proportions. setData computes the size from ImageInfoModel's dimensions, sets LinearLayout
 * params, and then fetches the middle-size image, or the original when no usable middle URL
 * exists. The fetched bitmap passes through ImageUtils.cacheBitmapBySoftReference before display,
 * and the drawable is cleared on detach.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.utils.ImageUtils;
import com.squareup.picasso.ImageWrapper;

/**
 * 描述：根据图片的宽，自适应高的ImageView
 */
public class ImageViewAutoScale extends ImageView {
    private Context context;

    public ImageViewAutoScale(Context context) {
        // Delegates to the two-argument constructor, which already stores the context.
        this(context, null);
        this.initView(context);
    }

    public ImageViewAutoScale(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the drawable on detach drops this view's reference to the bitmap once it leaves
        // the window.
        setImageDrawable(null);
    }


    private void initView(Context context) {
        this.context = context;
    }

    /**
     * The width is the screen width minus minusWidth, and the height follows the image's ratio.
     * For example, AppInfo.width 1080 with minusWidth 40 gives 1040. An 800x1200 image then has
     * rate 1.3 and height 1560.
     */
    public void setData(final ImageInfoModel imageInfoModel, final int minusWidth) {
        int wid = imageInfoModel.image_width;
        int hei = imageInfoModel.image_height;
        int fixWidth = AppInfo.width - minusWidth;
        float rateOfScale = fixWidth * 1.0f / wid;
        // LinearLayout params mean this view must sit in a LinearLayout; the fixed 20 px top
        // margin spaces consecutive images.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(fixWidth, (int) (hei * rateOfScale));
        layoutParams.topMargin = 20;

        setLayoutParams(layoutParams);
        // A middle URL that is empty or the literal text "null" falls back to image_original.
        if (!TextUtils.isEmpty(imageInfoModel.image_middle) && !imageInfoModel.image_middle.equals("null")) {
            ImageWrapper.with(getContext()).load(imageInfoModel.image_middle).fetch(new ImageWrapper.CallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // When the cache helper returns null, the view shows the main background
                    // colour instead of an image.
                    Bitmap bitmap1 = ImageUtils.cacheBitmapBySoftReference(bitmap);
                    if (bitmap1 != null) {
                        try {
                            setImageBitmap(bitmap1);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    } else {
                        setBackgroundColor(getResources().getColor(R.color.main_bg_color));
                    }
                }
            });
        } else {
            ImageWrapper.with(getContext()).load(imageInfoModel.image_original).fetch(new ImageWrapper.CallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    Bitmap bitmap1 = ImageUtils.cacheBitmapBySoftReference(bitmap);
                    if (bitmap1 != null) {
                        try {
                            setImageBitmap(bitmap1);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    } else {
                        setBackgroundColor(getResources().getColor(R.color.main_bg_color));
                    }
                }
            });
        }
    }
}
