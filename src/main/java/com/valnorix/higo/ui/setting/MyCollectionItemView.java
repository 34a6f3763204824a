/*
 * Renders one favourited goods item (image, brand, name, price) and reports taps on the whole view
 * to a MyCollectionItemViewListener. setInfo stores the model and fills each child, hiding brand
 * and name when they are empty and showing a fixed no-price text when the price is empty. onClick
 * passes the stored model on.
 */
package com.valnorix.higo.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.utils.StringUtil;
import com.squareup.picasso.ImageWrapper;

/**
 * Description : 我的收藏item
 */
public class MyCollectionItemView extends FrameLayout implements View.OnClickListener {
    public GoodsItemInfoModel itemModel;

    public ImageView mainImage;
    public TextView brandName;
    public TextView goodsName;
    public TextView price1;

    /**
     * Only the listener constructor sets it; with any other constructor, taps are ignored.
     */
    private MyCollectionItemViewListener lister;

    public MyCollectionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MyCollectionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyCollectionItemView(Context context) {
        super(context);
        init(context);
    }

    public MyCollectionItemView(Context context, MyCollectionItemViewListener lister) {
        super(context);
        this.lister = lister;
        init(context);
    }

    private void init(Context context) {
        // The two-argument inflate attaches the layout under this view, so the children can be
        // found right after.
        LayoutInflater.from(context).inflate(R.layout.view_my_collection_item, this);
        mainImage = (ImageView) findViewById(R.id.mainImage);
        brandName = (TextView) findViewById(R.id.brandName);
        goodsName = (TextView) findViewById(R.id.goodsName);
        price1 = (TextView) findViewById(R.id.price1);
        // The whole item is the click target, not any single child.
        setOnClickListener(this);
    }

    public void setInfo(GoodsItemInfoModel model) {
        // A null model changes nothing, so itemModel and the shown texts stay from the previous
        // call.
        if (model != null) {
            itemModel = model;

            if (model.main_image != null) {
                ImageWrapper.with(HiGo.getInstance())
                        .load(model.main_image.image_middle)
                        .into(mainImage);
            } else {
                ImageWrapper.with(HiGo.getInstance()).load("").into(mainImage);
            }

            // TextUtils.isEmpty treats both null and an empty string as empty, and GONE makes the
            // hidden view take no space.
            if (!TextUtils.isEmpty(itemModel.brand_name)) {
                brandName.setVisibility(VISIBLE);
                brandName.setText(itemModel.brand_name);
            } else {
                brandName.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(itemModel.goods_name)) {
                goodsName.setVisibility(VISIBLE);
                goodsName.setText(itemModel.goods_name);
            } else {
                goodsName.setVisibility(GONE);
            }

            if(!TextUtils.isEmpty(itemModel.goods_display_final_price_cny)) {
                // The currency symbol is placed in front of the amount as formatted by
                // StringUtil.transformPrice.
                price1.setText(itemModel.goods_display_currency_unit_cny_symbol
                        + StringUtil.transformPrice(itemModel.goods_display_final_price_cny));
            } else {
                price1.setText("暂无价格");
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (lister != null) {
            // Passes null if setInfo has never received a model.
            lister.onItemClicked(itemModel);
        }
    }

    public interface MyCollectionItemViewListener {
        public void onItemClicked(GoodsItemInfoModel model);
    }
}
