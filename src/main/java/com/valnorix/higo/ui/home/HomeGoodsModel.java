package com.valnorix.higo.ui.home;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

/**
 * A goods of the new-goods list: its picture with the tags placed on it (tagInfo), prices, the
 * viewer's wish-list state and count, and the shop (its group chat).
 */
public class HomeGoodsModel {
    @SerializedName("goods_id")
    public String goodsId;
    @SerializedName("goods_name")
    public String goodsName;
    @SerializedName("brand_name")
    public String brandName;
    @SerializedName("currency")
    public String currency;
    @SerializedName("price")
    public String price;
    /**
     * The viewer's wish-list state (is_pro) and the number of people who added it (pro_num).
     */
    @SerializedName("is_pro")
    public int isPro;
    @SerializedName("pro_num")
    public int proNum;
    /**
     * Read from goods_image: the picture together with the tags placed on it.
     */
    @SerializedName("goods_image")
    public ImageInfoModel tagInfo;
    @SerializedName("shop")
    public Shop shop;

    public static class Shop {
        /**
         * The group chat of the shop.
         */
        @SerializedName("group_id")
        public String groupId;
    }
}
