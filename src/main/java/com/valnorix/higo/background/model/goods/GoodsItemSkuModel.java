/*
 * Holds one SKU of a product as bound by Gson: its own stock, price strings and extra props.
 * setItemModel copies some fields in from the owning GoodsItemInfoModel, and setters record the
 * chosen quantity and a remark.
 */
package com.valnorix.higo.background.model.goods;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsItemSkuModel {

    @SerializedName("sku_id")
    public String sku_id;
    @SerializedName("goods_id")
    public String goods_id;
    @SerializedName("goods_name")
    public String goods_name;
    @SerializedName("shop_id")
    public String shop_id;
    //尺寸，有可能会没有，比如化妆品
    @SerializedName("size_name")
    public String size_name;
    @SerializedName("color_name")
    public String color_name;
    @SerializedName("sku_repertory")
    public int sku_repertory;
    @SerializedName("quality")
    public String quality;
    //sku的其他属性
    @SerializedName("sku_props_list")
    public List<SkuProps> sku_props_list;
    //sku价钱
    @SerializedName("sku_price")
    public String sku_price;
    //sku最终价钱
    @SerializedName("sku_final_price")
    public String sku_final_price;
    @SerializedName("selectcount")
    public int selectcount;

    @SerializedName("sku_status")
    public int sku_status;

    @SerializedName("remark")
    public String remark;

    /**
     * Reads the parent's snake-case fields. A parent built from camel-case data needs
     * changeSerchDataToNomorl first, or goods_id and goods_name come across unset. A null
     * itemModel throws NullPointerException.
     */
    public void setItemModel(GoodsItemInfoModel itemModel) {
        goods_name = itemModel.goods_name;
        goods_id = itemModel.goods_id;
        shop_id = itemModel.shop_id;
        quality = itemModel.quality;
    }

    public void setSelectcount(int count) {
        selectcount = count;
    }

    public void setRemark(String reark) {
        remark = reark;
    }

    public class SkuProps {
        @SerializedName("name")
        public String name;
        @SerializedName("value")
        public String value;

    }

}
