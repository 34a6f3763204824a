/*
 * Gson target for the shopping cart response. Data splits shop groups into effectiveShoplist,
 * invalidShoplist and guessShoplist, all of the same Shoplist type, each holding its Goods, with
 * banners, a quality identification image and a price reduction count alongside. Shoplist and
 * Goods also carry UI flags with no @SerializedName key, for selection, editing and collapse
 * state, which are set through their accessors on the parsed objects. Many numeric values such as
 * quantities, prices and stock arrive as strings and must be parsed by callers.
 */
package com.valnorix.higo.ui.cart.shopcart.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.mine.model.MineCenterModel;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 购物车bean类
 */
public class ShoppingCartBean {

    /**
     * code and message describe the call's outcome; data stays null when the body has no data key,
     * as with any Gson field.
     */
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("quality_identification")
        public QualityIdentification quality_identification;

        /**
         * A plain count, which also reads 0 when the key is missing.
         */
        @SerializedName("price_reduction_count")
        public int priceReductionCount;

        /**
         * All three lists share Shoplist, so code written against that type serves valid, invalid
         * and guessed groups alike; each list is null, not empty, when its key is absent.
         */
        @SerializedName("guess_shoplist")
        public List<Shoplist> guessShoplist;

        @SerializedName("effective_shoplist")
        public List<Shoplist> effectiveShoplist;

        /**
         * Reuses the banner type from MineCenterModel, so changes to that class change how this
         * key is parsed.
         */
        @SerializedName("banner")
        public List<MineCenterModel.Banner> banners;

        @SerializedName("invalid_shoplist")
        public List<Shoplist> invalidShoplist;

        /**
         * One group of goods with its header fields and goodsList; every id-like field here is a
         * string, shop_id included.
         */
        public static class Shoplist {
            @SerializedName("group_id")
            public String groupId;

            @SerializedName("store_name")
            public String storeName;

            @SerializedName("group_type")
            public String groupType;

            @SerializedName("id")
            public String id;

            @SerializedName("group_status")
            public String groupStatus;

            @SerializedName("shop_id")
            public String shopId;

            @SerializedName("group_tags")
            public String groupTags;

            @SerializedName("account_id")
            public String accountId;

            @SerializedName("shop_type")
            public String shopType;

            @SerializedName("group_desc")
            public String groupDesc;

            @SerializedName("group_name")
            public String groupName;

            /**
             * Goods of this group in response order, or null if the key is missing.
             */
            @SerializedName("goods_list")
            public List<Goods> goodsList;

            @SerializedName("has_coupon")
            public String hasCoupon;

            /**
             * isSuperGreat, is_can_selected and is_franchise are int codes taken as the server
             * sends them, each 0 when its key is absent.
             */
            @SerializedName("is_super_great")
            public int isSuperGreat;

            @SerializedName("group_header")
            public String groupHeader;// 用于仓库的描述

            @SerializedName("franchise_flag_image_info")
            public FranchiesFlagImageInfo franchise_flag_image_info;

            @SerializedName("is_can_selected")
            public int is_can_selected;

            @SerializedName("is_franchise")
            public int is_franchise;

            @SerializedName("area")
            public String area;

            @SerializedName("city")
            public String city;

            @SerializedName("country")
            public String country;

            @SerializedName("scheme_url")
            public String scheme_url;


            // 自定义的字段
            private boolean isGroupSelected; // 当前分组是否被选中
            private boolean isEditing; // 当前组内的item是否为编辑状态
            private boolean hasMakeDown; // 当前组是否被做过下拉隐藏
            /**
             * Starts at 0 and changes only through setType.
             */
            private int type = 0;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public boolean isGroupSelected() {
                return isGroupSelected;
            }

            public void setIsGroupSelected(boolean isGroupSelected) {
                this.isGroupSelected = isGroupSelected;
            }

            /**
             * The flag is false on every freshly parsed group until setHasMakeDown is called.
             */
            public boolean getHasMakeDown() {
                return hasMakeDown;
            }

            public void setHasMakeDown(boolean hasMakeDown) {
                this.hasMakeDown = hasMakeDown;
            }

            public boolean isEditing() {
                return isEditing;
            }

            public void setIsEditing(boolean isEditing) {
                this.isEditing = isEditing;
            }

        }

        /**
         * One cart line item; prices, quantity, stock and ids are strings as sent, so any
         * arithmetic on them needs parsing and a guard against null or non-numeric text.
         */
        public static class Goods {
            @SerializedName("only_num")
            public String onlyNum;

            @SerializedName("goods_mark")
            public CommonMessageModel.GoodsMark goods_mark;

            @SerializedName("goods_name")
            public String goodsName;

            @SerializedName("buyer_id")
            public String buyerId;

            /**
             * Each map keeps its keys in JSON order, because Gson builds a LinkedHashMap when that
             * is the declared type.
             */
            @SerializedName("sku_props_str")
            public List<LinkedHashMap<String, String>> skuPropsStr;

            @SerializedName("sku_final_price")
            public String skuFinalPrice;

            @SerializedName("sku_list_price")
            public String skuListPrice;

            @SerializedName("sku_id")
            public String skuId;

            @SerializedName("shopping_quantity")
            public String shoppingQuantity;

            @SerializedName("main_img_id")
            public String mainImgId;

            /**
             * pro, goodsDesc, hearts_number, priceReduction, isFavorite and goods_sales are ints
             * and read as 0 when absent.
             */
            @SerializedName("pro")
            public int pro;

            @SerializedName("left_times")
            public String leftTimes;

            @SerializedName("goods_image")
            public GoodsImage goodsImage;

            @SerializedName("change_price")
            public String changePrice;

            @SerializedName("shop_id")
            public String shopId;

            @SerializedName("color_name")
            public String colorName;

            @SerializedName("goods_desc")
            public int goodsDesc;

            @SerializedName("goods_id")
            public String goodsId;

            @SerializedName("pro_end_time")
            public String proEndTime;

            @SerializedName("size_name")
            public String sizeName;

            @SerializedName("goods_src")
            public String goodsSrc;

            @SerializedName("art_no")
            public String artNo;

            @SerializedName("sku_status")
            public String skuStatus;

            @SerializedName("add_cart_price")
            public String addCartPrice;

            @SerializedName("hearts_number")
            public int hearts_number;

            @SerializedName("sku_originally_price")
            public String skuOriginallyPrice;

            @SerializedName("price_reduction")
            public int priceReduction; // 降价

            @SerializedName("is_favorite")
            public int isFavorite; // 收藏

            @SerializedName("user_trajectory")
            public String userTrajectory; // 足迹

            @SerializedName("currency_unit")
            public String currencyUnit;

            @SerializedName("ctime")
            public String ctime; // 最早发现这个商品失效到现在的时间

            @SerializedName("special_tips")
            public String specialTips;

            @SerializedName("sales_limitation")
            public String salesLimitation;

            @SerializedName("sku_seckill_repertory")
            public String skuSeckillRepertory;

            @SerializedName("sku_repertory")
            public String skuRepertory; // 库存量

            @SerializedName("sku_show_price")
            public String sku_show_price;

            /**
             * A missing key leaves promo_flag false, which by the comment below selects the list
             * price branch.
             */
            @SerializedName("promo_flag")
            public boolean promo_flag; // 是否展示金额，如果true 则展示display_final_price_cny，否则为list

            @SerializedName("goods_display_final_price_cny")
            public String goods_display_final_price_cny; // finalPrice 转成对应展示价格

            @SerializedName("goods_display_list_price_cny")
            public String goods_display_list_price_cny; // listPrice 转成对应展示价格

            @SerializedName("goods_sales")
            public int goods_sales; // 销量

            /**
             * Each tag list is null, not empty, when its key is missing.
             */
            @SerializedName("price_tags_list")
            public List<String> price_tags_list; // 确认订单列表的商品价格列表

            @SerializedName("tags_list")
            public List<String> tags_list;

            @SerializedName("spotUrl")
            public String spotUrl;

            @SerializedName("available_coupon_text")
            public String available_coupon_text; // 背景框中可领优惠券

            @SerializedName("promote_tips")
            public PromoteTips promote_tips;

            /**
             * goods_mark and advance_notice reuse types from CommonMessageModel and HomeFeed, so
             * their field mappings also apply inside cart goods.
             */
            @SerializedName("advance_notice")
            public HomeFeed.AdvanceNotice advance_notice; // 预售的数据

            /**
             * Image record whose dimensions, size and paths are all strings, width and height
             * included.
             */
            public static class GoodsImage {
                @SerializedName("image_id")
                public String imageId;

                @SerializedName("image_original")
                public String imageOriginal;

                @SerializedName("image_width")
                public String imageWidth;

                @SerializedName("mfs_path")
                public String mfsPath;

                @SerializedName("image_thumbnail")
                public String imageThumbnail;

                @SerializedName("image_path")
                public String imagePath;

                @SerializedName("image_middle")
                public String imageMiddle;

                @SerializedName("image_poster")
                public String imagePoster;

                @SerializedName("image_size")
                public String imageSize;

                @SerializedName("image_height")
                public String imageHeight;

                @SerializedName("fdfs_path")
                public String fdfsPath;
            }

            /**
             * promo_desc text plus three int fields, each 0 when its key is absent.
             */
            public static class PromoteTips {

                @SerializedName("promo_desc")
                public String promo_desc;

                @SerializedName("desc_type")
                public int desc_type;

                @SerializedName("ttl")
                public int ttl;

                @SerializedName("type")
                public int type;
            }

            @SerializedName("is_can_selected")
            public int is_can_selected; // 专柜货是否可以选择 1 可以，2 不可以

            private boolean isChildSelected;

            public boolean isEditing() {
                return isEditing;
            }

            public void setIsEditing(boolean isEditing) {
                this.isEditing = isEditing;
            }

            /**
             * Declared after its accessors; declaration order has no effect on the fields in Java.
             */
            private boolean isEditing;

            public boolean isChildSelected() {
                return isChildSelected;
            }

            public void setIsChildSelected(boolean isChildSelected) {
                this.isChildSelected = isChildSelected;
            }

        }

        /**
         * A link url paired with an Image whose size fields are strings.
         */
        public static class QualityIdentification {
            @SerializedName("image")
            public Image image;

            @SerializedName("url")
            public String url;
        }

        /**
         * An image path with width and height kept as strings.
         */
        public static class FranchiesFlagImageInfo {
            @SerializedName("path")
            public String path;

            @SerializedName("width")
            public String width;

            @SerializedName("height")
            public String height;

        }

        public static class Image {
            @SerializedName("image_height")
            public String image_height;

            @SerializedName("image_id")
            public String image_id;

            @SerializedName("image_width")
            public String image_width;

            @SerializedName("image_middle")
            public String image_middle;
        }
    }
}
