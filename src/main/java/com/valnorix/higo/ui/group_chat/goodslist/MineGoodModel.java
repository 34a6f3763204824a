/*
 * Gson-mapped goods entry from the group goods-list response. ViewMineGoodsItem displays it, and
 * it is turned back into JSON under the same field names when the selection is returned.
 */
package com.valnorix.higo.ui.group_chat.goodslist;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

public class MineGoodModel {
        @SerializedName("goods_id")
        public String goods_id;//商品id

        @SerializedName("goods_name")
        public String goods_name;//商品名

        @SerializedName("brand_name")
        public String brand_name;//品牌名

        @SerializedName("final_price_cny")
        public String final_price_cny;//人民币售价

        @SerializedName("main_image")
        public ImageInfoModel main_image;//主图

        @SerializedName("goods_desc")
        public String goods_desc;//商品描述
}
