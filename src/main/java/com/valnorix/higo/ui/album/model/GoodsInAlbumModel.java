/*
 * Models one page of goods inside an album, plus the row objects built from it. Gson reads code,
 * message and data into GoodsInAlbumModel; data holds the count fields, the album's collection id
 * and a list of ListBean goods. Each row class sets the inherited show_type in its constructor: 9
 * for the base class, 3 for MoreGoodsText, 2 for ListBean, and 13, 14 and 15 for MoreGoods,
 * MoreAlbum and MoreAlbumTitle. Every object therefore carries a distinct type number once built.
 * Because Gson builds objects through their no-argument constructors, ListBean entries parsed from
 * the list already carry show_type 2.
 */
package com.valnorix.higo.ui.album.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.ui.main.common.CommonMessageModel;

import java.util.List;

/**
 * Every instance, including each ListBean row, also has code, message and data. For row objects
 * these stay 0 or null unless the entry's JSON holds those keys.
 */
public class GoodsInAlbumModel extends CommonMessageModel {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private DataBean data;
    /**
     * The default row type for this class. Subclass constructors run after this constructor, so
     * the value they assign replaces it.
     */
    public GoodsInAlbumModel() {
        this.show_type = 9;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * p, size and total are copied from the JSON as they are; nothing here checks them against the
     * length of list.
     */
    public static class DataBean {

        @SerializedName("total")
        private int total;
        @SerializedName("size")
        private int size;
        @SerializedName("p")
        private int p;
        /**
         * An int here, unlike the String collection_id in AlbumDetailModel.DataBean.
         */
        @SerializedName("collection_id")
        private int collectionId;
        @SerializedName("list")
        private List<ListBean> list;

        public int getP() {
            return p;
        }

        public void setP(int p) {
            this.p = p;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getCollectionId() {
            return collectionId;
        }

        public void setCollectionId(int collectionId) {
            this.collectionId = collectionId;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Carries no fields of its own; only its show_type of 3 separates it from a bare
         * GoodsInAlbumModel.
         */
        public static class MoreGoodsText extends GoodsInAlbumModel {
            public MoreGoodsText() {
                this.show_type = 3;
            }
        }

        /**
         * One goods entry of the list. Trace: new ListBean() runs GoodsInAlbumModel(), which sets
         * show_type to 9, then this constructor sets it to 2, so a parsed entry ends with 2.
         */
        public static class ListBean extends GoodsInAlbumModel {
            public ListBean() {
                this.show_type = 2;
            }

            @SerializedName("goods_name")
            private String goodsName;
            @SerializedName("characteristic")
            private String characteristic;
            @SerializedName("characteristictv")
            private String characteristictv;
            @SerializedName("brand_name")
            private String brandName;
            @SerializedName("available_coupon_text")
            private String availableCouponText;
            @SerializedName("goods_url")
            private String goods_url;
            @SerializedName("goods_id")
            private String goodsId;
            /**
             * Public and also reachable through getDisplayPrice and setDisplayPrice. Prices in
             * this class are Strings, so any arithmetic needs parsing by the caller.
             */
            @SerializedName("goods_display_list_price_cny")
            public String goods_display_list_price_cny;
            @SerializedName("goods_repertory")
            private int goodsRepertory;
            @SerializedName("goods_sales")
            private int goodsSales;
            @SerializedName("sales_text")
            private String salesText;
            @SerializedName("goods_price")
            private String goodsPrice;
            @SerializedName("goods_mark")
            public GoodsMark goods_mark;
            @SerializedName("favorite_count")
            private int favoriteCount;
            @SerializedName("favorite_status")
            private int favoriteStatus;
            @SerializedName("goods_price_origin")
            private String goodsPriceOrigin;
            /**
             * Stored as a boolean, unlike the int status fields; a missing key reads false.
             */
            @SerializedName("promo_flag")
            private boolean promo_flag;
            @SerializedName("goods_image")
            private GoodsImageBean goodsImage;
            @SerializedName("goods_status")
            private int goodsStatus;
            /**
             * covert reads mainImage, while goodsImage may instead come straight from the
             * goods_image key.
             */
            @SerializedName("main_image")
            private MainImage mainImage;
            @SerializedName("spotUrl")
            public String spotUrl;
            @SerializedName("advance_notice")
            public HomeFeed.AdvanceNotice advance_notice;

            public String getGoodsPriceOrigin() {
                return goodsPriceOrigin;
            }

            public void setGoodsPriceOrigin(String goodsPriceOrigin) {
                this.goodsPriceOrigin = goodsPriceOrigin;
            }

            public String getAvailableCouponText() {
                return availableCouponText;
            }

            public void setAvailableCouponText(String availableCouponText) {
                this.availableCouponText = availableCouponText;
            }


            public MainImage getMainImage() {
                return mainImage;
            }

            public void setMainImage(MainImage mainImage) {
                this.mainImage = mainImage;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }


            public String getDisplayPrice(){
                return goods_display_list_price_cny;
            }
            /**
             * The parameter is named goodsId, but its value is stored as the display list price,
             * not the goods id.
             */
            public void setDisplayPrice(String goodsId){
                this.goods_display_list_price_cny = goodsId;
            }
            public String getCharacteristic() {
                return characteristic;
            }

            public void setCharacteristic(String characteristic) {
                this.characteristic = characteristic;
            }

            public boolean getPromoFlag() {
                return promo_flag;
            }

            public void setPromoFlag(boolean promo_flag) {
                this.promo_flag = promo_flag;
            }

            public GoodsImageBean getGoodsImage() {
                return goodsImage;
            }

            public void setGoodsImage(GoodsImageBean goodsImage) {
                this.goodsImage = goodsImage;
            }

            public int getFavoriteCount() {
                return favoriteCount;
            }

            public void setFavoriteCount(int favoriteCount) {
                this.favoriteCount = favoriteCount;
            }

            public int getFavoriteStatus() {
                return favoriteStatus;
            }

            public void setFavoriteStatus(int favoriteStatus) {
                this.favoriteStatus = favoriteStatus;
            }


            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public String getCharacteristictv() {
                return characteristictv;
            }

            public void setCharacteristictv(String characteristictv) {
                this.characteristictv = characteristictv;
            }

            public String getBrandName() {
                return brandName;
            }

            public void setBrandName(String brandName) {
                this.brandName = brandName;
            }

            public String getGoodsPrice() {
                return goodsPrice;
            }

            public void setGoodsPrice(String goodsPrice) {
                this.goodsPrice = goodsPrice;
            }

            public int getGoodsSales() {
                return goodsSales;
            }

            public void setGoodsSales(int goodsSales) {
                this.goodsSales = goodsSales;
            }

            public String getSalesText() {
                return salesText;
            }

            public void setSalesText(String salesText) {
                this.salesText = salesText;
            }


            public int getGoodsRepertory() {
                return goodsRepertory;
            }

            public void setGoodsRepertory(int goodsRepertory) {
                this.goodsRepertory = goodsRepertory;
            }

            // Fills goodsImage from the main image's poster.
            public ListBean covert() {
                // Replaces any goods_image parsed from JSON with a fresh bean, so only the poster
                // copied below survives.
                this.goodsImage = new GoodsImageBean();
                // mainImage must be non-null here or this throws NullPointerException. Example: an
                // entry with main_image but no goods_image ends with
                // getGoodsImage().getImagePoster() equal to the main image's poster.
                this.goodsImage.imagePoster = mainImage.getImagePoster();
                // Returns the same instance, so the call can be chained or used inside a mapping
                // step.
                return this;
            }

            /**
             * Holds only the poster string, filled either by Gson from goods_image or by covert.
             */
            public static class GoodsImageBean {

                @SerializedName("image_poster")
                private String imagePoster;

                public String getImagePoster() {
                    return imagePoster;
                }

                public void setImagePoster(String imagePoster) {
                    this.imagePoster = imagePoster;
                }

            }
        }
    }
    /**
     * MoreGoods, MoreAlbum and MoreAlbumTitle extend CommonMessageModel directly. They skip the
     * base value 9 and carry no code, message or data fields from this class.
     */
    public static class MoreGoods extends CommonMessageModel{
        public MoreGoods(){
            this.show_type = 13;
        }
    }
    /**
     * A marker whose only content is show_type 14.
     */
    public static class MoreAlbum extends CommonMessageModel{
        public MoreAlbum(){
            this.show_type = 14;
        }
    }
    /**
     * A marker whose only content is show_type 15.
     */
    public static class MoreAlbumTitle extends CommonMessageModel{
        public MoreAlbumTitle(){
            this.show_type = 15;
        }
    }
}
