/*
 * Holds the parsed response for one album's detail page. Gson fills the top-level code, message
 * and data fields from the JSON keys named in each @SerializedName, and data carries the album
 * itself. DataBean groups the album's cover, title texts, favorite counters, goods and
 * related-album button texts and URLs, tags, share info, shop coupons and a list of related
 * albums. OwnerBean nests the owner's profile and franchise details. All state is plain fields
 * reached through getters and setters or, for a few, directly; nothing is computed, so the order
 * of calls does not matter.
 */
package com.valnorix.higo.ui.album.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.ui.buyerCircle.detail_new.ShopCouponModel;
import com.valnorix.higo.ui.cart.shopcart.model.ShoppingCartBean;
import com.valnorix.higo.ui.main.common.CommonMessageModel;

import java.util.List;

/**
 * Top-level envelope: code and message arrive alongside the payload, and data stays null when the
 * response has no data key.
 */
public class AlbumDetailModel extends CommonMessageModel {

    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private DataBean data;
    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Payload for a single album. Int fields such as favoriteCount, goodsCount and coverStatus
     * read 0 when their key is absent, so a zero cannot be told apart from a missing value.
     */
    public static class DataBean {

        /**
         * Reuses the cover-image type nested in AlbumModel's album entries, so this cover and the
         * covers in the related list below share one type.
         */
        @SerializedName("cover_image")
        private AlbumModel.DataBean.Album.CoverImageBean coverImage;
        /**
         * Kept as a String here, while GoodsInAlbumModel.DataBean holds collection_id as an int,
         * so passing the id between the two models needs a conversion.
         */
        @SerializedName("collection_id")
        private String collectionId;
        @SerializedName("favorite_button_status")
        private String favoriteButtonStatus;
        /**
         * favorite_count and favorite_status are ints held apart from the String
         * favorite_button_status. Setting one does not update the others, so a caller that changes
         * favorite state must set each field it later reads.
         */
        @SerializedName("favorite_count")
        private int favoriteCount;
        @SerializedName("favorite_status")
        private int favoriteStatus;
        @SerializedName("goods_button_text")
        private String goodsButtonText;
        @SerializedName("goods_button_url")
        private String goodsButtonUrl;
        @SerializedName("goods_count")
        private int goodsCount;
        @SerializedName("goods_title_text")
        private String goodsTitleText;
        /**
         * The field keeps the JSON spelling; getMarkUrl and setMarkUrl are its accessors.
         */
        @SerializedName("mark_url")
        private String mark_url;
        @SerializedName("goods_more_status")
        private String goodsMoreStatus;
        @SerializedName("owner")
        private OwnerBean owner;
        @SerializedName("related_button_text")
        private String relatedButtonText;
        @SerializedName("related_button_url")
        private String relatedButtonUrl;
        /**
         * Parsed as a whole ShareInfoModel from the share key, so setShare swaps the entire share
         * block rather than single values.
         */
        @SerializedName("share")
        private ShareInfoModel share;
        @SerializedName("subtitle")
        private String subtitle;
        @SerializedName("cover_status")
        private int coverStatus;
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        /**
         * Public with no accessor, so callers read and assign the list directly. It is null, not
         * empty, when the response omits the key.
         */
        @SerializedName("shop_coupon_list")
        public List<ShopCouponModel> shop_coupon_list;

        public AlbumModel.DataBean.Album.CoverImageBean getCoverImage() {
            return coverImage;
        }

        public void setCoverImage(AlbumModel.DataBean.Album.CoverImageBean coverImage) {
            this.coverImage = coverImage;
        }

        public int getCoverStatus() {
            return coverStatus;
        }

        public void setCoverStatus(int coverStatus) {
            this.coverStatus = coverStatus;
        }

        public ShareInfoModel getShare() {
            return share;
        }

        public void setShare(ShareInfoModel share) {
            this.share = share;
        }

        public String getFavoriteButtonStatus() {
            return favoriteButtonStatus;
        }

        public void setFavoriteButtonStatus(String favoriteButtonStatus) {
            this.favoriteButtonStatus = favoriteButtonStatus;
        }

        public String getGoodsTitleText() {
            return goodsTitleText;
        }

        public void setGoodsTitleText(String goodsTitleText) {
            this.goodsTitleText = goodsTitleText;
        }

        public String getGoodsMoreStatus() {
            return goodsMoreStatus;
        }

        public void setGoodsMoreStatus(String goodsMoreStatus) {
            this.goodsMoreStatus = goodsMoreStatus;
        }

        public String getGoodsButtonText() {
            return goodsButtonText;
        }

        public void setGoodsButtonText(String goodsButtonText) {
            this.goodsButtonText = goodsButtonText;
        }

        public String getGoodsButtonUrl() {
            return goodsButtonUrl;
        }

        public void setGoodsButtonUrl(String goodsButtonUrl) {
            this.goodsButtonUrl = goodsButtonUrl;
        }

        public String getRelatedButtonText() {
            return relatedButtonText;
        }

        public void setRelatedButtonText(String relatedButtonText) {
            this.relatedButtonText = relatedButtonText;
        }

        public String getRelatedButtonUrl() {
            return relatedButtonUrl;
        }

        public void setRelatedButtonUrl(String relatedButtonUrl) {
            this.relatedButtonUrl = relatedButtonUrl;
        }

        public String getCollectionId() {
            return collectionId;
        }

        public void setCollectionId(String collectionId) {
            this.collectionId = collectionId;
        }

        public OwnerBean getOwner() {
            return owner;
        }

        public void setOwner(OwnerBean owner) {
            this.owner = owner;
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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The accessor's case differs from the field and key: getSubTitle reads the subtitle
         * field, which Gson fills from the subtitle key.
         */
        public String getSubTitle() {
            return subtitle;
        }

        public void setSubTitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getMarkUrl() {
            return mark_url;
        }

        public void setMarkUrl(String mark_url) {
            this.mark_url = mark_url;
        }

        public int getGoodsCount() {
            return goodsCount;
        }

        public void setGoodsCount(int goodsCount) {
            this.goodsCount = goodsCount;
        }

        /**
         * Declared after the accessors but parsed like every other field, since Gson maps by
         * annotation, not by position. It is null when tags_list is absent.
         */
        @SerializedName("tags_list")
        private List<String> tagsList;

        public List<String> getTagsList() {
            return tagsList;
        }

        public void setTagsList(List<String> tagsList) {
            this.tagsList = tagsList;
        }

        /**
         * Related albums use the element type of AlbumModel's album list, so the same per-album
         * fields apply. The list is null when related is absent.
         */
        @SerializedName("related")
        private List<AlbumModel.DataBean.Album> related;

        public List<AlbumModel.DataBean.Album> getRelated() {
            return related;
        }

        public void setRelated(List<AlbumModel.DataBean.Album> related) {
            this.related = related;
        }

        /**
         * Owner profile nested under data.owner. Only the first seven fields have accessors; the
         * franchise fields further down are public and read directly.
         */
        public static class OwnerBean {

            @SerializedName("owner_id")
            private String ownerId;
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("url")
            private String url;
            @SerializedName("avatar")
            private String avatar;
            @SerializedName("certificate_icon")
            private String certificateIcon;
            @SerializedName("certificate_name")
            private String certificateName;
            @SerializedName("header_image")
            private String headerImage;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getCertificateName() {
                return certificateName;
            }

            public void setCertificateName(String certificateName) {
                this.certificateName = certificateName;
            }

            public String getCertificateIcon() {
                return certificateIcon;
            }

            public void setCertificateIcon(String certificateIcon) {
                this.certificateIcon = certificateIcon;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }
            public String getHeaderImage() {
                return headerImage;
            }

            public void setHeaderImage(String headerImage) {
                this.headerImage = headerImage;
            }
            public String getOwnerId() {
                return ownerId;
            }

            public void setOwnerId(String ownerId) {
                this.ownerId = ownerId;
            }
            /**
             * These come from the same owner object. is_franchise is a plain int whose values are
             * not checked here, and the flag image reuses the type nested in
             * ShoppingCartBean.Data.
             */
            @SerializedName("is_franchise")
            public int is_franchise;
            @SerializedName("franchise_shop_name")
            public String franchise_shop_name;
            @SerializedName("franchise_name_prefix")
            public String franchise_name_prefix;
            @SerializedName("franchise_name_full")
            public String franchise_name_full;
            @SerializedName("franchise_flag_image_info")
            public ShoppingCartBean.Data.FranchiesFlagImageInfo franchise_flag_image_info;
        }
    }

}
