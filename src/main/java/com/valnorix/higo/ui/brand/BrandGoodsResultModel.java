package com.valnorix.higo.ui.brand;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.main.common.CommonMessageModel;

import java.util.List;

/**
 * Reply of query/goods/listInBrand: one page of a brand's goods, as the goods cards of the common
 * waterfall list, and how many goods there are.
 */
public class BrandGoodsResultModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("total")
        public int total;
        /**
         * The entries are already the common goods cards; total counts every goods, not just this
         * page.
         */
        @SerializedName("list")
        public List<CommonMessageModel.Goods> list;
    }
}
