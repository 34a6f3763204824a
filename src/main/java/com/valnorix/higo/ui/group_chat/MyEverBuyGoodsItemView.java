/*
 * Draws one bought-goods row from a layout resource and fills its image, brand, name and price
 * from a GoodsItemInfoModel. Every constructor inflates the layout and makes the whole row
 * clickable. A click is forwarded to MyEverBuyGoodsViewListener only when one was passed to the
 * listener constructor. setItemSelect swaps the round selection icon without regard to the bound
 * data.
 */
package com.valnorix.higo.ui.group_chat;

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

public class MyEverBuyGoodsItemView extends FrameLayout implements View.OnClickListener {
    /**
     * Last item bound by setInfo; it stays null until a non-null item is bound and is passed to
     * the listener on click.
     */
    public GoodsItemInfoModel itemModel;
    /**
     * Null unless set by the (Context, listener) constructor; while it is null, clicks do nothing.
     */
    private MyEverBuyGoodsViewListener lister;

    public interface MyEverBuyGoodsViewListener {
        void onItemClicked(MyEverBuyGoodsItemView view,GoodsItemInfoModel itemModel);
    }

    public ImageView mainImage;
    public TextView brandName;
    public TextView goodsName;
    public TextView price1;
    public ImageView selectImage;

    public MyEverBuyGoodsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MyEverBuyGoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyEverBuyGoodsItemView(Context context) {
        super(context);
        init(context);
    }

    public MyEverBuyGoodsItemView(Context context,MyEverBuyGoodsViewListener lister){
        super(context);
        this.lister = lister;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_my_ever_buy_goods_item, this);

        mainImage = (ImageView) this.findViewById(R.id.mainImage);
        brandName = (TextView) this.findViewById(R.id.brandName);
        goodsName = (TextView) this.findViewById(R.id.goodsName);
        price1 = (TextView) this.findViewById(R.id.price1);
        selectImage = (ImageView)this.findViewById(R.id.selectImage);
        // The view listens to its own clicks, so tapping anywhere on the row triggers onClick.
        this.setOnClickListener(this);

    }

    public void setInfo(GoodsItemInfoModel item) {
        // A null item changes nothing, so a reused view keeps the previous item's text and image.
        if (item != null) {
            this.itemModel = item;
            // Without a main image, a load of an empty path is still issued into mainImage instead
            // of skipping the call.
            if (item.main_image != null) {
                //商品主图
                ImageWrapper.with(HiGo.getInstance())
                        .load(item.main_image.image_middle)
                        .into(mainImage);
            } else {
                ImageWrapper.with(HiGo.getInstance())
                        .load("")
                        .into(mainImage);
            }
            // Each text field is set GONE when its value is empty and VISIBLE again otherwise,
            // since a reused view may have hidden it.
            if (!TextUtils.isEmpty(itemModel.brand_name)) {
                brandName.setVisibility(View.VISIBLE);
                brandName.setText(itemModel.brand_name);
            } else {
                brandName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(itemModel.goods_name)) {
                goodsName.setVisibility(View.VISIBLE);
                goodsName.setText(itemModel.goods_name);
            } else {
                goodsName.setVisibility(View.GONE);
            }
            // The price shows the currency symbol followed by the price passed through
            // StringUtil.transformPrice, and the field is hidden when the price string is empty.
            if (!TextUtils.isEmpty(itemModel.goods_display_final_price_cny)) {
                price1.setVisibility(View.VISIBLE);
                price1.setText(itemModel.goods_display_currency_unit_cny_symbol
                        + StringUtil.transformPrice(itemModel.goods_display_final_price_cny));
            } else {
                price1.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 设置该商品是否被选中
     *
     * @param isSelected
     */
    public void setItemSelect(boolean isSelected) {
        // Only the icon changes; no selected state is stored on the view.
        if (isSelected) {
            this.selectImage.setImageResource(R.drawable.icon_selected_round);
        } else {
            this.selectImage.setImageResource(R.drawable.icon_normal_round);
        }
    }

    @Override
    public void onClick(View view) {
        // itemModel may still be null here if setInfo was never given an item.
        if (this.lister != null)
        {
            this.lister.onItemClicked(this,this.itemModel);
        }
    }
}
