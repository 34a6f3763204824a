/*
 * Gson-mapped models for one mixed list of results, where each entry is a goods item, topic, topic
 * set, album or shop, plus list-level data such as the search id, recommend and correct words, and
 * a prompt. The base class holds those shared fields and a show_type view code. Each subclass sets
 * show_type in an instance initializer, so any instance of it reports its own kind. getClassByType
 * turns a type string from the data into the class to deserialize that entry into, and falls back
 * to the base class. Shop and the two no-result classes are never returned by it, so they have to
 * be created some other way.
 */
package com.valnorix.higo.ui.main.common;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.home.model.HomeFeed;

import java.util.List;

public class CommonMessageModel {

    public int listType;
    // 通用数据类型 2 商品 3 商家 4 无搜索结果 5 无结果标签 6 专题 7 时尚圈 11 合集
    public int show_type = 9;
    public String searchId;

    /**
     * These list-level fields are declared on the base class, so every subclass instance also
     * carries them, usually left null.
     */
    @SerializedName("recommendWords")
    public List<String> recommendWords;

    @SerializedName("correctWords")
    public List<String> correctWords;

    @SerializedName("prompt")
    public String prompt;

    /**
     * The constant is compared first, so a null type safely falls to the base class. Matching is
     * exact and case-sensitive: "Collection" gives Album, while "goods" or "" gives
     * CommonMessageModel. The raw Class return type means callers get no compile-time check that
     * the result is a subclass.
     */
    public static Class getClassByType(String type) {
        Class clazz;
        if ("TopicSet".equals(type)) {
            clazz = TopicSet.class;
        } else if ("Topic".equals(type)) {
            clazz = Topic.class;
        } else if ("Goods".equals(type)) {
            clazz = Goods.class;
        } else if ("Collection".equals(type)) {
            clazz = Album.class;
        } else {
            clazz = CommonMessageModel.class;
        }
        return clazz;
    }

    // 无搜索结果
    public static class SearchNoResult extends CommonMessageModel {
        {
            // An instance initializer runs on every construction, including Gson's when it uses
            // the implicit no-arg constructor, so the code is in place before the JSON fields are
            // filled.
            show_type = 4;
        }
    }

    // 无结果标签
    public static class SearchNoResultTags extends CommonMessageModel {
        {
            // Same pattern as SearchNoResult. It carries no fields of its own, only the view code
            // and the inherited list-level data.
            show_type = 5;
        }
    }

    // 商家
    public static class Shop extends CommonMessageModel {
        {
            // Shop rows use code 3, but getClassByType never produces this class.
            show_type = 3;
        }

        @SerializedName("shopId")
        public String shopId;

        @SerializedName("groupId")
        public String groupId;

        @SerializedName("shopName")
        public String shopName;

        @SerializedName("shopHeader")
        public String shopHeader;

        @SerializedName("memberNum")
        public String memberNum;

        @SerializedName("shopOwner")
        public String shopOwner;

        @SerializedName("shopDesc")
        public String shopDesc;

        @SerializedName("isSuperGreat")
        public int isSuperGreat;

        @SerializedName("isFranchise")
        public int isFranchise;

        /**
         * The elements are GoodsList, not Goods, so these nested items have no show_type and none
         * of the Goods display fields.
         */
        @SerializedName("goodsList")
        public List<GoodsList> goodsList;

        @SerializedName("country")
        public String country;

        @SerializedName("city")
        public String city;
    }


    /**
     * Not a subclass of the base, so it never appears as a list entry by itself. It is only a
     * small preview holder inside Shop.
     */
    public static class GoodsList {
        @SerializedName("goodsId")
        public String goodsId;

        @SerializedName("goodsName")
        public String goodsName;

        @SerializedName("goodsPic")
        public String goodsPic;
    }

    // 商品
    public static class Goods extends CommonMessageModel {
        {
            // Goods rows use code 2. This is the class getClassByType returns for the type string
            // "Goods".
            show_type = 2;
        }

        @SerializedName("goodsId")
        public String goodsId;

        @SerializedName("goodsName")
        public String goodsName;

        /**
         * This key, goodsMark, and the separate goods_mark key below map to two different classes
         * with different field spellings. Both can be filled, so readers must pick one.
         */
        @SerializedName("goodsMark")
        public GoodsMarkNew goodsMark;

        @SerializedName("goodsPicUrl")
        public String goodsPicUrl;

        @SerializedName("price")
        public String price;

        /**
         * The initializer value 1 survives when the key is absent, so a missing stock count reads
         * as 1, not 0.
         */
        @SerializedName("goods_repertory")
        public int goods_repertory = 1;

        @SerializedName("like")
        public int like;

        @SerializedName("salesVolume")
        public int salesVolume;

        @SerializedName("salesVolumeDesc")
        public String salesVolumeDesc;

        @SerializedName("spotUrl")
        public String spotUrl;

        @SerializedName("goods_mark")
        public GoodsMark goods_mark;

        @SerializedName("advance_notice")
        public HomeFeed.AdvanceNotice advance_notice;

        @SerializedName("goodsTags")
        public List<String> goodsTags;

        @SerializedName("superGreatFlag")
        public int superGreatFlag;

        @SerializedName("isWish")
        public int isWish;

        /**
         * The Java name differs from the JSON key. Renaming the field is harmless, but changing
         * the annotation breaks the mapping.
         */
        @SerializedName("brandName")
        public String brand_name;

        @SerializedName("goods_display_list_price_cny")
        public String goods_display_list_price_cny;

        @SerializedName("salePrice")
        public String salePrice;

        @SerializedName("advanceNoticeDate")
        public String advanceNoticeDate;

        @SerializedName("advanceNoticeStatus")
        public int advanceNoticeStatus;

        @SerializedName("advanceNoticeTtl")
        public int advanceNoticeTtl;

        @SerializedName("advanceNoticeBeginText")
        public String advanceNoticeBeginText;

        @SerializedName("advanceNoticeEndText")
        public String advanceNoticeEndText;

        /**
         * Another set of mark fields at the top level of the item, apart from both mark objects.
         */
        @SerializedName("markUrl")
        public String mark_url;

        @SerializedName("markWidth")
        public int mark_width;

        @SerializedName("markHeight")
        public int mark_height;

        @SerializedName("promo_flag")
        public boolean promo_flag;

        /**
         * The snake_case and camelCase coupon keys land in two independent fields. Neither is
         * copied into the other here.
         */
        @SerializedName("available_coupon_text")
        public String available_coupon_text;

        @SerializedName("availableCouponText")
        public String availableCouponText;

        @SerializedName("inActivity")
        public boolean inActivity;

        /**
         * The Java name differs from the key main_image, which the annotation keeps.
         */
        @SerializedName("main_image")
        public MainImage mainImage;
    }

    /**
     * Width and height arrive as strings, so they must be parsed before any layout math. Its shape
     * matches Album.CoverImageBean, but the two types are not interchangeable.
     */
    public static class MainImage {
        @SerializedName("image_width")
        private String imageWidth;
        @SerializedName("image_height")
        private String imageHeight;
        @SerializedName("image_poster")
        private String imagePoster;

        public String getImageWidth() {
            return imageWidth;
        }

        public void setImageWidth(String imageWidth) {
            this.imageWidth = imageWidth;
        }

        public String getImageHeight() {
            return imageHeight;
        }

        public void setImageHeight(String imageHeight) {
            this.imageHeight = imageHeight;
        }

        public String getImagePoster() {
            return imagePoster;
        }

        public void setImagePoster(String imagePoster) {
            this.imagePoster = imagePoster;
        }
    }


    /**
     * Unlike the other nested types, this one is not static. Each instance therefore holds a
     * reference to an enclosing CommonMessageModel, and creating one in code needs an outer
     * instance.
     */
    public class GoodsMarkNew {
        @SerializedName("locationType")
        public int locationType;

        @SerializedName("height")
        public int heightNew;

        @SerializedName("width")
        public int widthNew;

        @SerializedName("url")
        public String urlNew;

        @SerializedName("paddingVertical")
        public int paddingVertical;

        @SerializedName("paddingHorizontal")
        public int paddingHorizontal;
    }

    /**
     * Uses snake_case keys (location_type, padding_v, padding_h), while GoodsMarkNew uses
     * camelCase keys for similar data.
     */
    public static class GoodsMark {
        @SerializedName("location_type")
        public int location_type;

        @SerializedName("height")
        public int height;

        @SerializedName("width")
        public int width;

        @SerializedName("url")
        public String url;

        @SerializedName("padding_v")
        public int padding_v;

        @SerializedName("padding_h")
        public int padding_h;
    }

    // 专题
    public static class Topic extends CommonMessageModel {
        {
            // Topic rows use code 6. It is the target for the type string "Topic".
            show_type = 6;
        }

        @SerializedName("url")
        public String url;

        @SerializedName("title")
        public String title;

        @SerializedName("logo")
        public String logo;
    }

    // 时尚圈
    public static class TopicSet extends CommonMessageModel {
        {
            // TopicSet rows use code 7. It is the target for "TopicSet".
            show_type = 7;
        }

        @SerializedName("quantity")
        public int quantity;

        @SerializedName("title")
        public String title;

        @SerializedName("logo")
        public String logo;
    }

    // 合集
    public static class Album extends CommonMessageModel {
        {
            // Album rows use code 11. It is the target for the type string "Collection", not
            // "Album".
            show_type = 11;
        }

        @SerializedName("contentName")
        private String contentName;
        @SerializedName("collection_id")
        private String collectionId;
        @SerializedName("title")
        private String title;
        @SerializedName("contentDescription")
        private String contentDescription;
        @SerializedName("contentId")
        private String contentId;
        @SerializedName("itemNum")
        private int itemNum;
        @SerializedName("picUrl")
        private String picUrl;
        /**
         * favoriteNum and favorite_count below are separate keys with separate fields and
         * accessors. Nothing here keeps them in sync.
         */
        @SerializedName("favoriteNum")
        private int favoriteNum;
        @SerializedName("schema")
        private String schema;
        /**
         * Holds the poster URL and dimensions, all as strings, read through getCoverImage.
         */
        @SerializedName("cover_image")
        private CoverImageBean coverImage;
        @SerializedName("favorite_count")
        private int favoriteCount;
        @SerializedName("favorite_status")
        private int favoriteStatus;

        public String getContentDescription() {
            return contentDescription;
        }

        public void setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
        }

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getContentName() {
            return contentName;
        }

        public void setContentName(String contentName) {
            this.contentName = contentName;
        }

        public int getFavoriteNum() {
            return favoriteNum;
        }

        public void setFavoriteNum(int favoriteNum) {
            this.favoriteNum = favoriteNum;
        }

        public int getItemNum() {
            return itemNum;
        }

        public void setItemNum(int itemNum) {
            this.itemNum = itemNum;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getSchema() {
            return schema;
        }

        public void setSchema(String schema) {
            this.schema = schema;
        }

        public String getCollectionId() {
            return collectionId;
        }

        public void setCollectionId(String collectionId) {
            this.collectionId = collectionId;
        }

        public CoverImageBean getCoverImage() {
            return coverImage;
        }

        public void setCoverImage(CoverImageBean coverImage) {
            this.coverImage = coverImage;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        /**
         * Static, so Gson and callers can create it without an Album instance.
         */
        public static class CoverImageBean {
            @SerializedName("image_width")
            private String imageWidth;
            @SerializedName("image_height")
            private String imageHeight;
            @SerializedName("image_poster")
            private String imagePoster;

            public String getImageWidth() {
                return imageWidth;
            }

            public void setImageWidth(String imageWidth) {
                this.imageWidth = imageWidth;
            }

            public String getImageHeight() {
                return imageHeight;
            }

            public void setImageHeight(String imageHeight) {
                this.imageHeight = imageHeight;
            }

            public String getImagePoster() {
                return imagePoster;
            }

            public void setImagePoster(String imagePoster) {
                this.imagePoster = imagePoster;
            }
        }

        public static class Owner {
            @SerializedName("owner_id")
            private String ownerId;
            @SerializedName("nick_name")
            private String nickName;

            public String getOwnerId() {
                return ownerId;
            }

            public void setOwnerId(String ownerId) {
                this.ownerId = ownerId;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }
        }
    }
}
