package com.valnorix.higo.ui.home.goodinfo;

import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

import java.util.List;

/**
 * Reply of the list of all buyers' shows of a goods, one page at a time.
 */
public class ViewGoodInfoAllShowsModel {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public int total;
        public List<GoodsItemInfoModel.RelatedShows> list;
    }
}
