/*
 * Holds one product record bound by Gson from JSON. Each field is tied to a key by
 * @SerializedName, and inner classes hold the grouped sections such as express info, related shows
 * and recommendations. Some records use camel-case keys (goodsId, goodsName, price, salePrice,
 * stocks, isWish, like, goodsPicUrl, brandName) next to the snake-case ones.
 * changeSerchDataToNomorl copies those values into the snake-case fields, so call it before
 * reading goods_id, the cny prices, main_image, goods_repertory, pro or hearts_number from such a
 * record. GoodsItemSkuModel.setItemModel later reads goods_id, goods_name, shop_id and quality
 * from this object.
 */
package com.valnorix.higo.background.model.goods;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.GoodGroupModel;
import com.valnorix.higo.ui.album.model.CollectionModel;
import com.valnorix.higo.ui.buyerCircle.detail_new.ShopCouponModel;
import com.valnorix.higo.ui.home.ModelGoodTag;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.ui.main.common.CommonMessageModel;

import java.util.List;

/**
 * Every field is public and mutable, with no checks. Gson leaves a field at its Java default
 * (null, 0 or false) when its key is absent, so readers must expect null strings, lists and nested
 * objects.
 */
public class GoodsItemInfoModel {

    /**
     * Held as a String, matching the String type of goods_status, so any comparison needs equals
     * rather than ==.
     */
    public static final String kGoodStatusNomal = "1";
    //普通商品
    public static final int kGoodNomal = 2;

    //闪购商品
    public static final int kGoodFast = 1;

    //商品Id
    @SerializedName("goods_id")
    public String goods_id;

    /**
     * Camel-case twin of goods_id. changeSerchDataToNomorl assigns it to goods_id without a check,
     * so if this is null it clears any goods_id already bound.
     */
    @SerializedName("goodsId")
    public String goodsId;

    /**
     * 品牌identity
     */
    @SerializedName("brand_id")
    public String brand_id;
    //品牌名称
    @SerializedName("brand_name")
    public String brand_name;
    //商品名称
    @SerializedName("goods_name")
    public String goods_name;
    /**
     * Copied into goods_name by changeSerchDataToNomorl, again without a null check.
     */
    @SerializedName("goodsName")
    public String goodsName;
    //商品状态
    @SerializedName("goods_status")
    public String goods_status;
    //品类identity
    @SerializedName("category_id")
    public String category_id;
    //商品品类名称，如彩妆，首饰
    @SerializedName("category_name")
    public String category_name;
    @SerializedName("goods_ctime")
    public String goods_ctime;
    @SerializedName("goods_mtime")
    public String goods_mtime;
    //子品类identity
    @SerializedName("subcate_id")
    public String subcate_id;
    //子品类名称，如JEWELLERY
    @SerializedName("subcate_name")
    public String subcate_name;
    //店铺ID
    @SerializedName("shop_id")
    public String shop_id;
    @SerializedName("goods_instruction")
    public String goods_instruction;
    @SerializedName("about_goods")
    public String about_goods;
    //统一展示售价
    @SerializedName("goods_display_list_price")
    public String goods_display_list_price;
    //统一展示售价(人民币)
    @SerializedName("goods_display_list_price_cny")
    public String goods_display_list_price_cny;

    /**
     * Becomes goods_display_list_price_cny in changeSerchDataToNomorl. Like the other price fields
     * it stays the string the server sent, so any arithmetic needs parsing first.
     */
    @SerializedName("price")
    public String price;
    //统一折后价格
    @SerializedName("goods_display_final_price")
    public String goods_display_final_price;
    //统一折后价格（人民币)
    @SerializedName("goods_display_final_price_cny")
    public String goods_display_final_price_cny;
    /**
     * Becomes goods_display_final_price_cny in changeSerchDataToNomorl.
     */
    @SerializedName("salePrice")
    public String salePrice;

    //统一货币折扣
    @SerializedName("goods_display_discount")
    public String goods_display_discount;
    //统一货币折扣(带文案）
    @SerializedName("goods_display_discount_str")
    public String goods_display_discount_str;
    //统一货币单位
    @SerializedName("goods_display_currency_unit")
    public String goods_display_currency_unit;
    //统一货币单位 （CNY表示人民币
    @SerializedName("goods_display_currency_unit_cny")
    public String goods_display_currency_unit_cny;
    //统一货币单位值
    @SerializedName("goods_display_currency_unit_symbol")
    public String goods_display_currency_unit_symbol;

    //统一货币单位（人民币）
    @SerializedName("goods_display_currency_unit_cny_symbol")
    public String goods_display_currency_unit_cny_symbol;
    /**
     * A string, unlike the int goods_repertory below. changeSerchDataToNomorl does not touch it or
     * goods_total_repertory.
     */
    @SerializedName("goods_display_repertory")
    public String goods_display_repertory;
    /**
     * Watermark and approval text block, bound separately from approve_info, which uses the
     * ApproveInfo type.
     */
    @SerializedName("approve")
    public Approve approve;
    @SerializedName("goods_express_delay")
    public String goods_express_delay;
    //本字段表示该商品所属商品集合识别码
    @SerializedName("group_id")
    public String group_id;
    @SerializedName("quality")
    public String quality;
    /**
     * Overwritten with stocks by changeSerchDataToNomorl. For camel-case records it therefore ends
     * as stocks, or 0 when stocks was absent.
     */
    @SerializedName("goods_repertory")
    public int goods_repertory;
    /**
     * Only read by changeSerchDataToNomorl, which copies it into goods_repertory.
     */
    @SerializedName("stocks")
    public int stocks;
    @SerializedName("goods_mark")
    public CommonMessageModel.GoodsMark goods_mark;
    @SerializedName("goods_model_type")
    public int goods_model_type;
    @SerializedName("goods_detail_url")
    public String goods_detail_url;
    //商品图片
    @SerializedName("goods_image")
    public List<ImageInfoModel> goods_image;
    @SerializedName("goods_transport")
    public List<Transport> goods_transport;
    @SerializedName("express_info")
    public ExpressInfo express_info;
    //商品描述
    @SerializedName("goods_desc")
    public String goods_desc;
    @SerializedName("goods_type")
    public String goods_type;
    //商品详细信息（规格名称，Color/Size/材质）
    @SerializedName("goods_prop_show")
    public List<Property> goods_prop_show;
    //尺寸组合名称 如“尺寸：M/40/42码”
    @SerializedName("size_names")
    public String size_names;
    @SerializedName("goods_price")
    public String goods_price;

    /**
     * Single picture URL. When main_image is null, changeSerchDataToNomorl puts this same URL into
     * all four sizes of a new main_image.
     */
    @SerializedName("goodsPicUrl")
    public String goodsPicUrl;
    @SerializedName("market_price")
    public String market_price;
    @SerializedName("goods_sku")
    public List<GoodsItemSkuModel> goods_sku;
    @SerializedName("goods_ext_icons")
    public List<String> goods_ext_icons;
    /**
     * The Java name differs from the JSON key price_tags_list. Gson matches the key string, not
     * the field name.
     */
    @SerializedName("price_tags_list")
    public List<String> tags_list;
    @SerializedName("goodsTags")
    public List<String> goodsTags;
    @SerializedName("goods_sales")
    public int goods_sales;
    /**
     * Not copied into goods_sales by changeSerchDataToNomorl, so the two counts are kept apart.
     */
    @SerializedName("salesVolume")
    public int salesVolume;
    @SerializedName("salesVolumeDesc")
    public String salesVolumeDesc;
    /**
     * Overwritten with like by changeSerchDataToNomorl.
     */
    @SerializedName("hearts_number")
    public int hearts_number;
    @SerializedName("label")
    public List<String> label;
    @SerializedName("spotUrl")
    public String spotUrl;
    //品牌信息
    @SerializedName("brand_info")
    public BrandInfoModel brand_info;
    /** "0": the brand has no goods page of its own */
    @SerializedName("brand_status")
    public String brandStatus;
    /** the picture under the property rows */
    @SerializedName("property_image")
    public ImageInfoModel propertyImage;
    //店铺信息
    @SerializedName("goods_shop")
    public GoodsShopInfoModel goods_shop;

    /**
     * If this is null, changeSerchDataToNomorl builds it from goodsPicUrl. A bound main_image is
     * kept as is, even when goodsPicUrl is also present.
     */
    @SerializedName("main_image")
    public ImageInfoModel main_image;

    @SerializedName("tags")
    public List<ModelGoodTag> tags;
    @SerializedName("goods_related")
    public GoodsRecommendModel goods_related;

    @SerializedName("goods_total_repertory")
    public String goods_total_repertory;

    @SerializedName("slide_image_list")
    public List<ImageInfoModel> slide_image_list;

    /**
     * An int bound to the key collection, separate from collection_list, which holds
     * CollectionModel items.
     */
    @SerializedName("collection")
    public int collection;
    @SerializedName("detail_tab")
    public List<DetailTab> detail_tab;

    @SerializedName("quality_identification")
    public QualityIdentification quality_identification;

    @SerializedName("detail_other_info")
    public OtherInfo detail_other_info;

    @SerializedName("use_instructions")
    public String use_instructions;

    @SerializedName("detail_shopping_notice")
    public List<ShoppingNoticeModel> detail_shopping_notice;

    @SerializedName("mark_url")
    public String mark_url;
    //图片角标宽
    @SerializedName("mark_width")
    public int mark_width;
    //图片角标高
    @SerializedName("mark_height")
    public int mark_height;

    @SerializedName("goods_qrcode_img")
    public String goods_qrcode_img;

    @SerializedName("detail_purchase_info")
    public PurchaseInfo detail_purchase_info;
    @SerializedName("detail_aftersales_info")
    public AfterSalseInfo detail_aftersales_info;


    @SerializedName("higo_flow_title")
    public String higo_flow_title;
    @SerializedName("higo_flow_img")
    public ImageInfoModel higo_flow_img;

    /**
     * Overwritten with isWish by changeSerchDataToNomorl. RelatedShows has its own pro field,
     * typed as String.
     */
    @SerializedName("pro")
    public int pro;
    /**
     * Only read by changeSerchDataToNomorl, which copies it into pro.
     */
    @SerializedName("isWish")
    public int isWish;
    /**
     * Only read by changeSerchDataToNomorl, which copies it into hearts_number.
     */
    @SerializedName("like")
    public int like;
    @SerializedName("quality_unit")
    public String quality_unit;
    @SerializedName("logistics_info")
    public List<LogisticsInfo> logistics_info;
    @SerializedName("source")
    public Source source;
    @SerializedName("delivery")
    public Delivery delivery;
    @SerializedName("service_info")
    public List<ServiceModel> service_info;
    /**
     * Same item type as GoodsSupportItemsOnce.goodsSupportItems, but read from a top-level
     * goods_support_items key. The two lists are bound independently.
     */
    @SerializedName("goods_support_items")
    public List<GoodsSupportItemsOnce.GoodsSupportItemsModel> goodsSupportItemsModels;
    @SerializedName("goods_support_items_once")
    public GoodsSupportItemsOnce goodsSupportItemsOnce;

    @SerializedName("material_name")
    public String material_name;
    @SerializedName("material_id")
    public String material_id;
    @SerializedName("brand_category_size_url")
    public String brand_category_size_url;
    @SerializedName("fee_flag")
    public int fee_flag;
    @SerializedName("goods_origin")
    public int goods_origin;


    @SerializedName("tariff_flag")
    public int tariff_flag;
    @SerializedName("card_list")
    public List<String> card_list;
    /**
     * A double, while the price fields above are strings.
     */
    @SerializedName("shipping_fee")
    public double shipping_fee;
    @SerializedName("higo_info")
    public List<HIGOInfo> higo_info;

    @SerializedName("editor_title")
    public String editor_title;

    @SerializedName("editor_desc")
    public String editor_desc;

    @SerializedName("related_shows_title")
    public String related_shows_title;
    @SerializedName("related_shows_total")
    public int related_shows_total;
    @SerializedName("related_shows")
    public List<RelatedShows> related_shows;
    @SerializedName("related_shows_more")
    public RelatedShowsMore related_shows_more;
    @SerializedName("promo_price")
    public PromoPrice promo_price;
    @SerializedName("store_type")
    public String store_type;
    @SerializedName("superGreatFlag")
    public int superGreatFlag;
    @SerializedName("inActivity")
    public boolean inActivity;
    @SerializedName("selling_port")
    public String selling_port;
    @SerializedName("market_price_value")
    public String market_price_value;
    @SerializedName("higo_price_value")
    public String higo_price_value;
    @SerializedName("higo_price")
    public String higo_price;
    @SerializedName("shareUrl")
    public String shareUrl;
    @SerializedName("shareTitle")
    public String shareTitle;
    @SerializedName("shareUrlForMiniProgram")
    public String shareUrlForMiniProgram;
    @SerializedName("share_hint")
    public String share_hint;

    @SerializedName("pic_activity_content")
    public String pic_activity_content;
    @SerializedName("activity_title")
    public String activity_title;
    @SerializedName("activity_content")
    public String activity_content;

    @SerializedName("advance_notice")
    public HomeFeed.AdvanceNotice advance_notice;
    @SerializedName("advanceNoticeDate")
    public String advanceNoticeDate;
    @SerializedName("advanceNoticeEndText")
    public String advanceNoticeEndText;
    @SerializedName("advanceNoticeStatus")
    public int advanceNoticeStatus;

    @SerializedName("goods_describe")
    public String goods_describe;

    @SerializedName("goods_icon")
    public String goods_icon;
    @SerializedName("promo_flag")
    public boolean promo_flag;
    @SerializedName("auxiliary_title")
    public String auxiliary_title;
    @SerializedName("auxiliary_content")
    public ImageInfoModel auxiliary_content;
    @SerializedName("merchant_lightspot")
    public String merchant_lightspot;
    @SerializedName("available_coupon_text")
    public String available_coupon_text;
    /**
     * Camel-case twin of available_coupon_text. changeSerchDataToNomorl does not merge the two, so
     * each holds only what its own key sent.
     */
    @SerializedName("availableCouponText")
    public String availableCouponText;
    @SerializedName("goods_video_list")
    public List<VideoInfoModel> goodsVideoList;
    @SerializedName("vo")
    public VoModel vo;
    @SerializedName("comment_list")
    public List<Comment> comment_list;
    @SerializedName("producing_area")
    public String producing_area;
    @SerializedName("return_goods")
    public String return_goods;

    @SerializedName("collection_list")
    public List<CollectionModel> collection_list;

    @SerializedName("approve_info")
    public ApproveInfo approve_info;
    @SerializedName("group_info")
    public GoodGroupModel group_info;
    @SerializedName("goodsMark")
    public CommonMessageModel.GoodsMarkNew goodsMark;

    @SerializedName("copons")
    public List<ShopCouponModel> copons;

    /**
     * A non-static inner class, so code can only create it with an outer instance (outer.new
     * ApproveInfo()). The static nested classes such as VoModel below need no outer instance.
     */
    public class ApproveInfo {
        @SerializedName("image")
        public ImageInfoModel image;
        @SerializedName("desc")
        public String desc;
        @SerializedName("thumbsUpNum")
        public int thumbsUpNum;
    }

    /**
     * Static nested, so it can be created or referenced without a GoodsItemInfoModel.
     */
    public static class VoModel {
        @SerializedName("vo_alert_title")
        public String voAlertTitle;//vo提醒标题
        @SerializedName("vo_alert_text")
        public String voAlertText;//vo提醒文本
        @SerializedName("vo_btn_left_text")
        public String voBtnLeftText;
        @SerializedName("vo_btn_right_text")
        public String voBtnRightText;
        @SerializedName("vo_btn_right_href")
        public String voBtnRightHref;
    }


    /**
     * 商品角标
     */
    public static class GoodsMarkModel {
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
    }

    public class Property {
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
    }

    public class Comment {
        @SerializedName("comment_image")
        public String comment_image;
        @SerializedName("comment_content")
        public String comment_content;
        @SerializedName("comment_name")
        public String comment_name;
    }

    //quality identify
    public class QualityIdentification {
        @SerializedName("title")
        public String title;
        @SerializedName("check_url")
        public String check_url;
        @SerializedName("is_support")
        public int is_support;
        @SerializedName("url")
        public String url;
        @SerializedName("image")
        public ImageInfoModel image;
    }

    public class DetailTab {
        @SerializedName("name")
        public String name;
        @SerializedName("type")
        public String type;
    }


    public class Delivery {
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
    }

    public class Source {
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
    }

    public class Approve {
        @SerializedName("watermark_url")
        public String watermark_url;
        @SerializedName("approve_title")
        public String approve_title;
        @SerializedName("approve_desc")
        public String approve_desc;
        @SerializedName("main_image")
        public ImageInfoModel main_image;
    }

    public class ExpressOption {
        @SerializedName("icon")
        public String icon;
        @SerializedName("name")
        public String name;
        @SerializedName("type")
        public String type;
        @SerializedName("fee_desc")
        public String fee_desc;
        @SerializedName("send_desc")
        public String send_desc;
    }

    public class ExpressDesc {
        @SerializedName("title")
        public String title;
        @SerializedName("description")
        public String description;
    }

    /**
     * Groups the express strings with lists of the ExpressOption and ExpressDesc entries defined
     * just above. Either list is null when its key is absent.
     */
    public class ExpressInfo {
        @SerializedName("departure_place")
        public String departure_place;
        @SerializedName("stocking_time_desc")
        public String stocking_time_desc;
        @SerializedName("options")
        public List<ExpressOption> options;
        @SerializedName("express_desc")
        public List<ExpressDesc> expressDesc;
        @SerializedName("eta_comment")
        public String eta_comment;
        @SerializedName("title")
        public String title;
    }

    public class Transport {
        @SerializedName("id")
        public String id;
        @SerializedName("shop_id")
        public String shop_id;
        @SerializedName("transport_title")
        public String transport_title;
        @SerializedName("post_data")    //邮寄地址
        public String post_data;
        @SerializedName("update_time")    //更新时间
        public String update_time;
        @SerializedName("arrive_date")  //到达时间
        public String arrive_date;
    }

    /**
     * goods_ids holds full GoodsRecommendItemModel entries, not bare id strings. group_info reuses
     * the GoodGroupModel type of the outer group_info.
     */
    public class GoodsRecommendModel {

        @SerializedName("id")
        public String id;
        @SerializedName("goods_id")
        public String goods_id;
        @SerializedName("coll_title")
        public String coll_title;
        @SerializedName("goods_ids")
        public List<GoodsRecommendItemModel> goods_ids;
        @SerializedName("group_info")
        public GoodGroupModel group_info;
    }


    /**
     * Reuses the outer model's JSON keys for a smaller record, so the same server fields bind here
     * under the same names. There is no changeSerchDataToNomorl step for it, so only snake-case
     * keys fill it.
     */
    public class GoodsRecommendItemModel {

        @SerializedName("goods_id")
        public String goods_id;
        @SerializedName("goods_name")
        public String goods_name;
        @SerializedName("goods_desc")
        public String goods_desc;
        @SerializedName("main_image")
        public ImageInfoModel main_image;
        @SerializedName("goods_display_final_price_cny")
        public String goods_display_final_price_cny;
        @SerializedName("goods_display_list_price_cny")
        public String goods_display_list_price_cny;
        //货币符号
        @SerializedName("goods_display_currency_unit_cny_symbol")
        public String goods_display_currency_unit_cny_symbol;
        //点赞/收藏
        @SerializedName("hearts_number")
        public int hearts_number;
        @SerializedName("goods_repertory")
        public int goods_repertory;
        @SerializedName("goods_sales")
        public int goods_sales;
        @SerializedName("label")
        public List<String> label;
        @SerializedName("spotUrl")
        public String spotUrl;
        //品牌名称
        @SerializedName("brand_name")
        public String brand_name;
        @SerializedName("available_coupon_text")
        public String available_coupon_text;
        //商品图片角标
        @SerializedName("mark_url")
        public String mark_url;
        //是否已经收藏
        @SerializedName("pro")
        public int pro;


        @SerializedName("days_sales")
        public int days_sales;

        @SerializedName("selling_port")
        public String selling_port;

        @SerializedName("mark_width")
        public int mark_width;
        @SerializedName("mark_height")
        public int mark_height;

        @SerializedName("advance_notice")
        public HomeFeed.AdvanceNotice advance_notice;

        @SerializedName("goods_mark")
        public CommonMessageModel.GoodsMark goods_mark;
        @SerializedName("promo_flag")
        public boolean promo_flag;

    }

    /**
     * total is bound from its own key and is not derived from list.size().
     */
    public class EventThematicList {
        @SerializedName("list")
        public List<EventList> list;
        @SerializedName("total")
        public int total;
    }

    public class EventList {

        @SerializedName("page_id")
        public String page_id;
        /**
         * The field name image differs from its JSON key thematic_img.
         */
        @SerializedName("thematic_img")
        public String image;
        @SerializedName("goods_id")
        public String goods_id;
        @SerializedName("url")
        public String url;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
    }

    public class PromoPrice {
        @SerializedName("type")
        public int type;
        @SerializedName("ttl")
        public long ttl;
        @SerializedName("promo_desc")
        public String promo_desc;

    }

    public class ServiceModel {
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
    }

    public class LogisticsInfo {
        @SerializedName("is_new")
        public int is_new;
        @SerializedName("name")
        public String name;
        @SerializedName("value")
        public String value;
    }

    public class RelatedShows {
        @SerializedName("user_info")
        public UserInfo user_info;
        @SerializedName("pro")
        public String pro;
        @SerializedName("show_id")
        public String show_id;
        @SerializedName("shop_id")
        public String shop_id;
        @SerializedName("title")
        public String title;
        /**
         * Holds a whole ImageInfoModel, not an identifier string.
         */
        @SerializedName("main_img_id")
        public ImageInfoModel main_img_id;
        @SerializedName("resource_id")
        public String resource_id;
        @SerializedName("show_type")
        public String show_type;
        @SerializedName("goods_id")
        public String goods_id;
        @SerializedName("show_owner")
        public String show_owner;
    }

    public class UserInfo {
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("bio")
        public String bio;
        /**
         * A boxed Long, so it is null when the key is absent, and unboxing it then throws
         * NullPointerException.
         */
        @SerializedName("account_id")
        public Long account_id;
        @SerializedName("account_type")
        public String account_type;
        @SerializedName("nick_name")
        public String nick_name;
    }

    public class RelatedShowsMore {
        @SerializedName("url")
        public String url;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
    }

    public class HIGOInfo {
        @SerializedName("image")
        public ImageInfoModel image;
        @SerializedName("desc")
        public String desc;
        @SerializedName("title")
        public String title;
    }

    /**
     * Converts a camel-case record in place into the snake-case layout. Ids, names and prices are
     * copied with no checks. The currency symbol and unit get defaults only when empty. main_image
     * is built only when missing, and three int fields are overwritten. Example: goodsId "123",
     * price "99", salePrice "79", goodsPicUrl "u", with symbol and unit empty and main_image null.
     * The call leaves goods_id "123", list price "99", final price "79", symbol "￥", unit "CNY",
     * and a main_image whose four URLs are "u". Calling it again gives the same state, because the
     * sources are unchanged and main_image is no longer null.
     */
    public void changeSerchDataToNomorl() {
        goods_id = goodsId;
        goods_name = goodsName;
        goods_display_list_price_cny = price;
        goods_display_final_price_cny = salePrice;
        brand_name = brandName;
        // TextUtils.isEmpty treats null and "" alike, so a symbol the server did send is kept.
        if (TextUtils.isEmpty(goods_display_currency_unit_cny_symbol)) {
            goods_display_currency_unit_cny_symbol = "￥";
        }
        // Only a missing image is replaced, so a bound main_image wins over goodsPicUrl.
        if (main_image == null) {
            main_image = new ImageInfoModel();
            // All four sizes share one URL, because the camel-case data carry only a single
            // picture.
            main_image.image_original = goodsPicUrl;
            main_image.image_middle = goodsPicUrl;
            main_image.image_poster = goodsPicUrl;
            main_image.image_thumbnail = goodsPicUrl;
        }
        if (TextUtils.isEmpty(goods_display_currency_unit_cny)) {
            goods_display_currency_unit_cny = "CNY";
        }
        // These are ints, so an absent camel-case key gives 0 here, not the value bound earlier.
        this.goods_repertory = stocks;
        this.pro = isWish;
        this.hearts_number = like;
    }

    /**
     * Declared after the method, but Gson binding does not depend on field order.
     * changeSerchDataToNomorl copies this into brand_name.
     */
    @SerializedName("brandName")
    public String brandName;
}
