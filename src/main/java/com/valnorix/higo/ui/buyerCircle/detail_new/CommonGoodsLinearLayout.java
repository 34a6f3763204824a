/*
 * Holds two CommonGoodsItemView cards inflated from one layout and forwards each call to both, so
 * one row shows two products side by side.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

/**
 * 左右各显示一个商品的帮助逻辑的view
 */

public class CommonGoodsLinearLayout extends FrameLayout {

    private CommonGoodsItemView item1;
    private CommonGoodsItemView item2;

    public CommonGoodsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CommonGoodsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonGoodsLinearLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_goods_linearlayout, this, true);
        item1 = (CommonGoodsItemView) findViewById(R.id.item1);
        item2 = (CommonGoodsItemView) findViewById(R.id.item2);
    }

    public void showPriseImageView(boolean isShow) {
        item1.showPriseImageView(isShow);
        item2.showPriseImageView(isShow);
    }

    /**
     * A null model hides that card with INVISIBLE, which keeps its space, so a row with one
     * product leaves the other slot empty rather than stretching. Non-null models go to the card's
     * setData.
     */
    public void setData(GoodsItemInfoModel model1, GoodsItemInfoModel model2) {
        if (model1 != null) {
            item1.setVisibility(View.VISIBLE);
            item1.setData(model1);
        } else {
            item1.setVisibility(View.INVISIBLE);
        }
        if (model2 != null) {
            item2.setVisibility(View.VISIBLE);
            item2.setData(model2);
        } else {
            item2.setVisibility(View.INVISIBLE);
        }
    }

    //bi 数据设置
    public void setBIdata(int forWhatSearchResult, int index , int frame) {
        item1.setBIdata(forWhatSearchResult,index,frame);
        // The right card gets the next position, e.g. index 4 gives 4 and 5, so the caller passes
        // the left card's position.
        item2.setBIdata(forWhatSearchResult,index + 1,frame);
    }
}
