/*
 * Fills a store goods row from the same ListBean type that album items use, with no favorite
 * action. init inflates the store layout once and caches its children. setResultModel then sets
 * the image, name, price, sales text, feature label, sold-out badge and brand. All of these steps
 * share one try block, so an exception stops the remaining fields and is only printed.
 */
package com.valnorix.higo.ui.album;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.album.model.GoodsInAlbumModel;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

/**
 * Description: 门店中的商品Item
 */
public class GoodsInStoreItem extends LinearLayout{

    // 私有控件

    private Context mContext;
    private ImageView iv_img;
    private TextView tv_name;
    private TextView tv_new_price;
    private TextView tv_old_price;
    /**
     * Last bean passed in; a null argument leaves it unchanged.
     */
    private GoodsInAlbumModel.DataBean.ListBean mData;
    private ImageView goods_great_buyer;
    private LinearLayout tag_layout;
    private ImageView sold_out_image;
    private TextView tv_brand_name;
    // 特色。
    private TextView tv_characteristic;

    public GoodsInStoreItem(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;
        init();
    }

    public GoodsInStoreItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;
        init();
    }

    private void init() {
        inflate(mContext, R.layout.layout_goods_in_store, this);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_new_price = (TextView) findViewById(R.id.tv_new_price);
        tv_old_price = (TextView) findViewById(R.id.tv_old_price);
        goods_great_buyer = (ImageView) findViewById(R.id.goods_great_buyer);
        tag_layout = (LinearLayout) findViewById(R.id.tag_layout);
        sold_out_image = (ImageView) findViewById(R.id.sold_out_image);
        tv_brand_name = (TextView)findViewById(R.id.tv_brand_name);
        // The feature label is looked up by the characteristic id.
        tv_characteristic = (TextView)findViewById(R.id.characteristic);
    }

    public void setResultModel(GoodsInAlbumModel.DataBean.ListBean data) {
        // A null data keeps the old mData; the dereference below then throws and is caught, so no
        // view changes.
        if (data != null) {
            mData = data;
        }

        try {
            ImageWrapper.with(mContext)
                    .load(data.getGoodsImage().getImagePoster())
                    .into(iv_img);
            tv_name.setText(data.getGoodsName()); // 商品名称
            // Adds the currency sign only when it is missing, e.g. "120" becomes "¥120".
            tv_new_price.setText(data.getGoodsPrice().contains("¥") ? data.getGoodsPrice() : "¥" + data.getGoodsPrice()); // 商品价格

            // The sold count shows only above 5: sales of 12 show the sold text with 12, and 5 or
            // fewer leave it blank.
            if(data.getGoodsSales() > 5){
                tv_old_price.setText("已售"+data.getGoodsSales() + "件");
            }else{
                tv_old_price.setText("");
            }

            if(!TextUtils.isEmpty(data.getCharacteristictv())){
                tv_characteristic.setText(data.getCharacteristictv());
                tv_characteristic.setVisibility(VISIBLE);
            }else{
                // INVISIBLE keeps the label's space, so the row layout does not shift.
                tv_characteristic.setVisibility(INVISIBLE);
            }

            // A non-empty salesText replaces the sold-count text set above; when it is empty, the
            // earlier value stays.
            if(!TextUtils.isEmpty(data.getSalesText())){
                tv_old_price.setText(data.getSalesText());
            }

            // Zero or negative stock shows the sold-out badge; INVISIBLE otherwise keeps its
            // space.
            if(data.getGoodsRepertory() <= 0){
                sold_out_image.setVisibility(VISIBLE);
            }else{
                sold_out_image.setVisibility(INVISIBLE);
            }

            if(TextUtils.isEmpty(data.getBrandName())){
                tv_brand_name.setVisibility(GONE);
            }else{
                tv_brand_name.setVisibility(VISIBLE);
                tv_brand_name.setText(data.getBrandName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Rebuilds the tag chips: it clears old views, adds one styled TextView per tag with a 5 pixel
     * right margin, and hides the container when the list is null or empty.
     */
    private void refreshTagsLayout(List<String> goodsTags) {
        tag_layout.removeAllViews();
        if (goodsTags != null && goodsTags.size() > 0) {
            for (String tag : goodsTags) {
                TextView t = new TextView(mContext);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                p.setMargins(0, 0, 5, 0);
                t.setLayoutParams(p);
                t.setText(tag);
                t.setGravity(Gravity.CENTER);
                t.setBackgroundResource(R.drawable.gray_round_bg);
                t.setTextColor(mContext.getResources().getColor(R.color.common_white));
                t.setTextSize(9);
                t.setPadding(12, 2, 12, 2);
                tag_layout.addView(t);
            }
            tag_layout.setVisibility(VISIBLE);
        } else {
            tag_layout.setVisibility(GONE);
        }
    }



}
