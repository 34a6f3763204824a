/*
 * Shows a row of two BoardGoodsItemView cells from the board_goods_linearlayout layout and binds a
 * pair of models to them at consecutive list positions.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.valnorix.higo.R;

public class BoardGoodsLinearLayout extends FrameLayout {

    private BoardGoodsItemView item1;
    private BoardGoodsItemView item2;

    public BoardGoodsLinearLayout(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BoardGoodsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BoardGoodsLinearLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.board_goods_linearlayout, this, true);
        item1 = (BoardGoodsItemView) findViewById(R.id.item1);
        item2 = (BoardGoodsItemView) findViewById(R.id.item2);
    }


    /**
     * Binds each non-null model to its cell and hides the cell of a null one with INVISIBLE, which
     * keeps its space so the row does not shift. The second cell gets i + 1 even when the first is
     * null; for example, i = 4 gives positions 4 and 5.
     */
    public void setData(BoardGoodModel infoModel1, BoardGoodModel infoModel2, int i) {
        int pos = i;
        if (infoModel1 != null) {
            item1.setVisibility(VISIBLE);
            item1.setData(infoModel1, pos);
        } else {
            item1.setVisibility(INVISIBLE);
        }
        if (infoModel2 != null) {
            item2.setVisibility(VISIBLE);
            pos++;
            item2.setData(infoModel2, pos);
        } else {
            item2.setVisibility(INVISIBLE);
        }
    }



}
