/*
 * Holds one list entry, a board by default (modelBoard) or a goods item (modelGoods), with its
 * board, shop id or goods info.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

public class BoardGoodModel {

    public static final int modelBoard = 1;
    public static final int modelGoods = 2;
    public int modelType;
    public Board board;
    public String shopId;
    public GoodsItemInfoModel itemInfoModel;

    public BoardGoodModel(){
        modelType = modelBoard;
    }

}
