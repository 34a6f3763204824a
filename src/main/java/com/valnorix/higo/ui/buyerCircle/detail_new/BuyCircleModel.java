/*
 * Parses the buyer-circle shop detail response into nested Gson-mapped classes, and converts goods
 * records into album list items. parse builds a Gson with TypeResultDeserializer registered for
 * BaseShowCase, so each element of Data.showcase goes through that deserializer. The deserializer
 * reads the element's "type" and builds a BannersInfo, NewInInfo, BoardInfo or plain BaseShowCase.
 * All other fields are mapped straight from their @SerializedName keys, or from the field name
 * where there is none. convert is a standalone helper and does not touch any parsed state.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import com.valnorix.higo.utils.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.album.model.GoodsInAlbumModel;
import com.valnorix.higo.ui.main.common.CommonMessageModel;

import java.lang.reflect.Type;
import java.util.List;

public class BuyCircleModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    /**
     * A new Gson is built on every call, so the adapter registration applies only to this parse.
     * Whatever GsonUtil.fromJsonWithNoException gives back for bad input is returned unchanged.
     */
    public static BuyCircleModel parse(String json) {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        // registerTypeAdapter matches BaseShowCase exactly, which is the element type of
        // Data.showcase. Fields declared as a subclass type would not be routed through the
        // deserializer.
        gsonBuilder.registerTypeAdapter(BaseShowCase.class, new TypeResultDeserializer());
        // serializeNulls only changes how Gson writes JSON, so it has no effect on what this
        // method reads.
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        BuyCircleModel buyersCircleModel = GsonUtil.fromJsonWithNoException(gson, json, BuyCircleModel.class);
        return buyersCircleModel;
    }

    /**
     * 反序列化增加对类型的判断
     */
    public static class TypeResultDeserializer implements JsonDeserializer<BaseShowCase> {

        /**
         * An element without "type" becomes null, which Gson stores as a null entry at that
         * position in the showcase list.
         */
        @Override
        public BaseShowCase deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            BaseShowCase mBaseShowCase;
            // A showcase element that is a JSON string or number, not an object, makes
            // getAsJsonObject throw.
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (!jsonObject.has("type")) {
                return null;
            }
            // If "type" holds a nested object or a JSON null, getAsString throws.
            String key = jsonObject.get("type").getAsString();
            Class classType = null;
            // For any key other than the four handled below, classType stays null and item stays
            // at this initial value.
            String item = "";
            // For "banners" the whole object is parsed, because the banners list sits beside
            // "type". For "promotion" the whole object is parsed too, so the nested object fills
            // the promotion field of BaseShowCase. For the other types only the nested object
            // named after the type is parsed.
            // For example, {"type":"board","board":{...}} is parsed from the inner {...}.
            if ("banners".equals(key)) {
                classType = BannersInfo.class;
                item = jsonObject.toString();
            } else if ("new_in".equals(key)) {
                classType = NewInInfo.class;
                // Because only the nested object is parsed, the result's type and order stay null
                // unless the nested object carries those keys itself.
                item = jsonObject.get("new_in").toString();
            } else if ("board".equals(key)) {
                classType = BoardInfo.class;
                item = jsonObject.get("board").toString();
            } else if ("promotion".equals(key)) {
                // With the whole object parsed, type and order are also filled from the outer
                // element, next to the promotion field.
                classType = BaseShowCase.class;
                item = jsonObject.toString();
            }
            // A fresh Gson without the adapter is used, so parsing BaseShowCase.class for
            // promotion maps fields by reflection rather than calling deserialize again.
            mBaseShowCase = (BaseShowCase) GsonUtil.fromJsonWithNoException(new Gson(), item, classType);
            return mBaseShowCase;
        }
    }


    public class Data {
        @SerializedName("showNums")
        public int showNums;

        @SerializedName("group_id")
        public String group_id;

        @SerializedName("group_name")
        public String group_name;

        @SerializedName("group_desc")
        public String group_desc;

        @SerializedName("group_header")
        public String group_header;

        @SerializedName("group_bg")
        public String group_bg;

        @SerializedName("group_type")
        public String group_type;

        /**
         * Gson only assigns keys that are present in the JSON, so an absent key leaves an int
         * field at 0 and a String or object field at null.
         */
        @SerializedName("is_add_group")
        public int is_add_group;

        /**
         * Counts like this one are kept as String. Gson also reads a JSON number into a String
         * field, so either form from the server is accepted.
         */
        @SerializedName("members_count")
        public String members_count;

        @SerializedName("country")
        public String country;

        @SerializedName("city")
        public String city;

        @SerializedName("area")
        public String area;

        @SerializedName("group_status")
        public int group_status;

        @SerializedName("group_tags")
        public String group_tags;

        @SerializedName("notice")
        public String notice;

        @SerializedName("approve_num")
        public int approve_num;

        @SerializedName("goods_nums")
        public String goods_nums;

        @SerializedName("praise_nums")
        public String praise_nums;

        @SerializedName("certification_flag")
        public String certification_flag;

        @SerializedName("certification_flag_dec")
        public String certification_flag_dec;


        @SerializedName("official_express")
        public String official_express;

        @SerializedName("cash_fund")
        public String cash_fund;

        @SerializedName("cash_fund_desc")
        public String cash_fund_desc;

        @SerializedName("super_great_dec")
        public String super_great_dec;

        @SerializedName("approve_num_dec")
        public String approve_num_dec;

        @SerializedName("official_express_dec")
        public String official_express_dec;

        @SerializedName("lifeNums")
        public int lifeNums;

        @SerializedName("shareTitle")
        public String shareTitle;

        @SerializedName("shareUrl")
        public String shareUrl;

        @SerializedName("is_super_great")
        public int is_super_great;

        @SerializedName("dealnums")
        public int dealnums;

        @SerializedName("score_desc")
        public String score_desc;

        @SerializedName("score")
        public String score;

        @SerializedName("shop_id")
        public String shop_id;

        @SerializedName("store_name")
        public String store_name;

        @SerializedName("account_id")
        public String account_id;

        @SerializedName("basicInfo")
        public BasicInfo basicInfo;

        @SerializedName("franchise_detail")
        public FranchisedModel franchise_detail;

        @SerializedName("is_franchise")
        public int is_franchise;

        @SerializedName("shop_coupon_list")
        public List<ShopCouponModel> shop_coupon_list;

        /**
         * The JSON key differs from the field name, and the accessors below use the Java name
         * authentications.
         */
        @SerializedName("authentication_items")
        public List<Authentication> authentications;


        @SerializedName("shop_support_items")
        public List<ShopSupportTimes> shop_support_items;

        /**
         * The "main_brand" array is read into majorBusiness.
         */
        @SerializedName("main_brand")
        public List<String> majorBusiness;

        @SerializedName("vo")
        public Vo vo;

        /**
         * The JSON key has an underscore that the field name lacks, so code reading it must use
         * mlsgroup_id.
         */
        @SerializedName("mls_group_id")
        public String mlsgroup_id;

        /**
         * Each entry comes from TypeResultDeserializer and may be a BannersInfo, NewInInfo,
         * BoardInfo, plain BaseShowCase, or null. Test the runtime class before casting an entry
         * to a subclass.
         */
        @SerializedName("showcase")
        public List<BaseShowCase> showcase;


        public List<Authentication> getAuthentications() {
            return authentications;
        }

        public void setAuthentications(List<Authentication> authentications) {
            this.authentications = authentications;
        }

        public List<String> getMajorBusiness() {
            return majorBusiness;
        }

        public void setMajorBusiness(List<String> majorBusiness) {
            this.majorBusiness = majorBusiness;
        }

    }

    public class BasicInfo {

        @SerializedName("logo")
        public String logo;

        @SerializedName("nickname")
        public String nickname;
    }

    public class GroupInfo {

        @SerializedName("country")
        public String country;

        @SerializedName("city")
        public String city;

    }

    public class Vo {

        @SerializedName("shop_name")
        public String shop_name;

        @SerializedName("vo_vip")
        public int vo_vip;

        @SerializedName("btn_href")
        public String btn_href;

        @SerializedName("btn_text")
        public String btn_text;

        @SerializedName("shop_desc")
        public String shop_desc;

        @SerializedName("privilege_list")
        public List<Privilege> privilege_list;
    }

    public class Privilege {

        @SerializedName("icon_url")
        public String icon_url;

        @SerializedName("privilege_desc")
        public String privilege_desc;

        @SerializedName("privilege_href")
        public String privilege_href;

        @SerializedName("privilege_name")
        public String privilege_name;


    }

    /**
     * link_url maps to linkUrl, whose accessors are spelled getLinkurl and setLinkurl with a
     * lower-case u.
     */
    public class Authentication {

        @SerializedName("title")
        public String title;

        public String getLinkurl() {
            return linkUrl;
        }

        public void setLinkurl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        @SerializedName("link_url")
        public String linkUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        @SerializedName("icon")
        public String icon;


    }

    /**
     * Unlike most classes here, the fields are private and are read only through the accessors.
     * Gson still fills them by reflection.
     */
    public class ShopSupportTimes {

        @SerializedName("title")
        private String title; //全国多少城市站点文案
        @SerializedName("keyword")
        private String keyword;
        @SerializedName("description")
        private String description; //站点描述
        @SerializedName("icon")
        private String icon;
        @SerializedName("content")
        private List<ContentBean> content; //扩彩描述

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public class ContentBean {

            @SerializedName("title")
            private String title;
            @SerializedName("description")
            private String description;
            @SerializedName("btn_text")
            private String btn_text;
            @SerializedName("url")
            private String url;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getBtn_text() {
                return btn_text;
            }

            public void setBtn_text(String btn_text) {
                this.btn_text = btn_text;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * What gets filled depends on the path taken in the deserializer. board, promotion and album
     * stay null unless the parsed object carries the matching key.
     */
    public class BaseShowCase {
        @SerializedName("type")
        public String type;
        @SerializedName("order")
        public String order;
        @SerializedName("board")
        public Boards board;
        @SerializedName("promotion")
        public PromotionInfo promotion;
        /**
         * Read from the "collection" key, not "album".
         */
        @SerializedName("collection")
        public AlbumModel.DataBean.Album album;

        public PromotionInfo getPromotion() {
            return promotion;
        }

        public void setPromotion(PromotionInfo promotion) {
            this.promotion = promotion;
        }

        public Boards getBoard() {
            return board;
        }

        public void setBoard(Boards board) {
            this.board = board;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }


        public AlbumModel.DataBean.Album getAlbum() {
            return album;
        }

        public void setAlbum(AlbumModel.DataBean.Album album) {
            this.album = album;
        }
    }

    /**
     * Declares no fields, so a parsed "board" value only tells whether the key was present.
     */
    public static class Boards {
    }

    public class BoardInfo extends BaseShowCase {

    }


    public class BannerModel {
        @SerializedName("jump_url")
        public String jump_url;

        @SerializedName("image")
        public ImageModel image;
    }

    public class PromotionInfo extends AlbumModel {

        public PromotionInfo() {
            this.show_type = 11;
        }

        @SerializedName("title")
        public String title;
        @SerializedName("left_time")
        public String left_time;
        @SerializedName("more")
        public PromotionMoreInfo moreInfo;//{"title" : String， "jump_url" : String}
        @SerializedName("goods")
        public List<GoodsInAlbumModel.DataBean.ListBean> goods;
    }

    /**
     * Copies the goods id, name and price, and only the poster image, into a new ListBean. Every
     * other image size and ListBean field is left unset. goods and goods.mainImage must be
     * non-null, or the first dereference throws NullPointerException.
     */
    public static GoodsInAlbumModel.DataBean.ListBean convert(CommonMessageModel.Goods goods) {
        GoodsInAlbumModel.DataBean.ListBean listBean = new GoodsInAlbumModel.DataBean.ListBean();
        GoodsInAlbumModel.DataBean.ListBean.GoodsImageBean goodsImageBean = new GoodsInAlbumModel.DataBean.ListBean.GoodsImageBean();
        goodsImageBean.setImagePoster(goods.mainImage.getImagePoster());
        listBean.setGoodsId(goods.goodsId);
        listBean.setGoodsImage(goodsImageBean);
        listBean.setGoodsPrice(goods.price);
        listBean.setGoodsName(goods.goodsName);
        return listBean;
    }


    public class PromotionMoreInfo {
        @SerializedName("title")
        public String title;
        @SerializedName("jump_url")
        public String jump_url;
    }

    /**
     * With no annotation, the list is read from a "goods" key inside the nested new_in object.
     * BuyCircleNewInHeader shows only the first three entries.
     */
    public class NewInInfo extends BaseShowCase {
        public List<GoodsModel> goods;
    }

    /**
     * With no annotation, the list is read from the key "banners". type and order of the same
     * element fill the inherited fields.
     */
    public class BannersInfo extends BaseShowCase {
        public List<BannerModel> banners;
    }


    /**
     * Prices are kept as strings and the header shows them exactly as received.
     */
    public class GoodsModel {
        @SerializedName("goods_id")
        public String goods_id;

        @SerializedName("goods_name")
        public String goods_name;

        @SerializedName("goods_price_origin")
        public String goods_price_origin;

        @SerializedName("goods_price")
        public String goods_price;

        /**
         * The header loads main_image.image_poster, so a null main_image makes that header slot
         * fail.
         */
        @SerializedName("main_image")
        public ImageModel main_image;

        @SerializedName("tag_image")
        public ImageModel tag_image;

    }

    /**
     * One image in several renditions, plus its size. image_height and image_width are 0 when the
     * keys are absent.
     */
    public class ImageModel {
        @SerializedName("image_thumbnail")
        public String image_thumbnail;
        @SerializedName("image_middle")
        public String image_middle;
        @SerializedName("image_original")
        public String image_original;
        @SerializedName("image_poster")
        public String image_poster;
        @SerializedName("image_height")
        public int image_height;
        @SerializedName("image_width")
        public int image_width;

    }

}
