/*
 * One list row for a MineGoodModel, showing its name, brand, price and image with a radio button.
 * The adapter calls regisiter, setData and setSelectFlag on each bind. A click on the row or on
 * the button sends the bound model to the registered listener, and the checked state is pushed in
 * from outside rather than kept by the view.
 */
package com.valnorix.higo.ui.group_chat.goodslist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.StringUtil;
import com.squareup.picasso.ImageWrapper;

public class ViewMineGoodsItem extends LinearLayout implements View.OnClickListener{

    public ViewMineGoodsItem(Context context) {
        super(context);
        initView(context);
    }

    public ViewMineGoodsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private ImageView imageView;
    private TextView brandName, price, goodName;
    private RadioButton selectImage;
    private MineGoodModel mineGoodModel;

    /**
     * The radio button and the whole row both send clicks to onClick. The button's own toggle is
     * then overwritten when the adapter rebinds and calls setSelectFlag.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mine_good_list_item_view,this);

        selectImage = (RadioButton) findViewById(R.id.selectImage);
        selectImage.setOnClickListener(this);
        this.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.sku_image);
        brandName = (TextView) findViewById(R.id.sku_brand);
        price = (TextView) findViewById(R.id.sku_price);
        goodName = (TextView) findViewById(R.id.sku_name);
    }

    private OnClickMineGoodItemListener listener;

    public void regisiter(OnClickMineGoodItemListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the model so onClick can report it. The price is shown as ￥ followed by the value
     * formatted by StringUtil. When main_image is null no load starts, so the ImageView keeps its
     * current drawable.
     */
    public void setData(MineGoodModel model) {
        mineGoodModel = model;
        goodName.setText(model.goods_name);
        brandName.setText(model.brand_name);
        price.setText("￥"+ StringUtil.getPriceWithoutPoint(model.final_price_cny));

        if (model.main_image != null) {
            ImageWrapper.with(HiGo.getInstance())
                    .load(model.main_image.image_middle)
                    .placeholder(ImageWrapper.getTransparentDrawable())
                    .into(imageView);
        }

    }

    public MineGoodModel getMineGoodModel() {
        return mineGoodModel;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClickItem(mineGoodModel);
        }
    }

    public void setSelectFlag(boolean flag) {
        selectImage.setChecked(flag);
    }

    public void unregisiter() {
        this.listener = null;
    }

    /**
     * Implemented by the list adapter to receive the model of the row that was clicked.
     */
    public interface OnClickMineGoodItemListener {
        void onClickItem(MineGoodModel model);
    }

}
