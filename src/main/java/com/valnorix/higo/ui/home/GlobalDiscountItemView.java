/*
 * A list row that shows one BannerModel as an image and hands clicks on to BannerUtil. The layout
 * is inflated into the view itself on construction, and setData must run before a click so the
 * click has a banner to pass on.
 */
package com.valnorix.higo.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.BannerModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.BannerUtil;
import com.squareup.picasso.ImageWrapper;

public class GlobalDiscountItemView extends FrameLayout implements View.OnClickListener{

    private ImageView image;
    private BannerModel banner;

    public GlobalDiscountItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public GlobalDiscountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GlobalDiscountItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout and findViewById can find the image.
        LayoutInflater.from(context).inflate(R.layout.global_discount_item_view, this, true);
        image = (ImageView) findViewById(R.id.image);
        setOnClickListener(this);
    }

    public void setData(BannerModel data) {
        banner = data;
        // A null banner is still stored, so a later click passes null to BannerUtil, and the image
        // keeps whatever it showed before.
        if (banner != null) {
            // Uses the middle-size image when the banner has a picture, and always sets the
            // transparent placeholder.
            if (banner.banner_pic != null && !TextUtils.isEmpty(banner.banner_pic.image_middle)) {
                ImageWrapper.with(HiGo.getInstance()).load(banner.banner_pic.image_middle).placeholder(ImageWrapper.getTransparentDrawable()).into(image);
            }else{
                ImageWrapper.with(HiGo.getInstance()).load("").placeholder(ImageWrapper.getTransparentDrawable()).into(image);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Casts the context to BaseActivity, so this view must be created with a BaseActivity as
        // its context or a click throws ClassCastException.
        BannerUtil.getInstance().onClickBanner(banner, (BaseActivity) getContext());
    }
}
