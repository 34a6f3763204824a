/*
 * Shows a row of up to two goods items, each in a XinYuanDanGoodsItemView child inflated from one
 * shared layout. setData handles each slot on its own: a non-null model makes the slot visible and
 * binds it. A null model hides the slot.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.mine.xinyuan.XinYuanDanGoodsItemView;

public class XinyuandanGoodsLinearLayout extends FrameLayout{
    private XinYuanDanGoodsItemView item1;
    private XinYuanDanGoodsItemView item2;

    public XinyuandanGoodsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public XinyuandanGoodsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XinyuandanGoodsLinearLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.xinyuandan_goods_linearlayout, this, true);
        // Both children must exist in the inflated layout under these ids, since setData uses them
        // without null checks.
        item1 = (XinYuanDanGoodsItemView) findViewById(R.id.item1);
        item2 = (XinYuanDanGoodsItemView) findViewById(R.id.item2);
    }

    public void setData(GoodsItemInfoModel goodsItem1, GoodsItemInfoModel goodsItem2){
        if(goodsItem1!=null){
            item1.setVisibility(View.VISIBLE);
            item1.setData(goodsItem1);
        }else {
            // INVISIBLE rather than GONE keeps the empty slot's space in the layout. With only
            // goodsItem1, item1 stays where it would sit in a full row.
            item1.setVisibility(View.INVISIBLE);
        }
        if(goodsItem2!=null){
            item2.setVisibility(View.VISIBLE);
            item2.setData(goodsItem2);
        }else {
            item2.setVisibility(View.INVISIBLE);
        }
    }

}
