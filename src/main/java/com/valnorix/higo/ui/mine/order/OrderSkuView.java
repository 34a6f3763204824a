/*
 * Displays one SKU of an order: its name, its price with a yuan sign after
 * StringUtil.transformPrice, its main image loaded through ImageWrapper, and an approval badge
 * when is_approve is 1. The layout holds two frames, each with its own image and badge.
 * setInfoForMoreImage uses oneFrame with clothImage1 and approve_one; setInfoForSingleImage uses
 * twoFrame with clothImage2 and approve_two. Each method hides the other frame, and OrderItemView
 * picks the method by how many SKUs the order has.
 */
package com.valnorix.higo.ui.mine.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.widget.views.FixWidthFrameLayout;
import com.squareup.picasso.ImageWrapper;

public class OrderSkuView extends FrameLayout{

    public ImageView clothImage1;
    public ImageView clothImage2;
    private FixWidthFrameLayout oneFrame;
    private FixWidthFrameLayout twoFrame;
    public TextView clothName;
    public TextView clothPrice;
    private ImageView approve_one;
    private ImageView approve_two;


    /**
     * Last SKU bound by either setter.
     */
    public SkuModel skuModel;

    public OrderSkuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public OrderSkuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderSkuView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_order_sku, this, true);
        clothImage1 = (ImageView) findViewById(R.id.clothImage1);
        clothImage2 = (ImageView) findViewById(R.id.clothImage2);
        oneFrame = (FixWidthFrameLayout) findViewById(R.id.oneFrame);
        twoFrame = (FixWidthFrameLayout) findViewById(R.id.twoFrame);
        clothName = (TextView) findViewById(R.id.clothName);
        clothPrice = (TextView) findViewById(R.id.clothPrice);
        approve_one = (ImageView)findViewById(R.id.approve_icon_one);
        approve_two = (ImageView)findViewById(R.id.approve_icon_two);
    }

    /**
     * Used for each of the first two SKUs of a multi-SKU order. A null model is ignored and the
     * previous content stays. main_image is read without a check, so the model must carry one.
     */
    public void setInfoForMoreImage(SkuModel skuModel) {
        if (skuModel == null) {
            return;
        }
        this.skuModel = skuModel;
        oneFrame.setVisibility(View.VISIBLE);
        twoFrame.setVisibility(View.GONE);
        if(skuModel.is_approve == 1){
            approve_one.setVisibility(View.VISIBLE);
        }else{
            approve_one.setVisibility(View.GONE);
        }
        clothName.setText(skuModel.goods_name);
        clothPrice.setText("¥" + StringUtil.transformPrice(skuModel.sku_final_price_cny));
        ImageWrapper.with(HiGo.getInstance()).load(skuModel.main_image.image_middle).into((clothImage1));
    }

    /**
     * Used when the order has exactly one SKU. Null handling and the main_image requirement are
     * the same as in setInfoForMoreImage, but this method shows the second frame and its badge.
     */
    public void setInfoForSingleImage(SkuModel skuModel) {
        if (skuModel == null) {
            return;
        }
        this.skuModel = skuModel;
        oneFrame.setVisibility(View.GONE);
        twoFrame.setVisibility(View.VISIBLE);
        if(skuModel.is_approve == 1){
            approve_two.setVisibility(View.VISIBLE);
        }else{
            approve_two.setVisibility(View.GONE);
        }
        clothName.setText(skuModel.goods_name);
        clothPrice.setText("¥" + StringUtil.transformPrice(skuModel.sku_final_price_cny));
        ImageWrapper.with(HiGo.getInstance()).load(skuModel.main_image.image_middle).into(clothImage2);
    }

}
