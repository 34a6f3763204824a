/*
 * Gson model of a paged album list answer: code and message, then data with total, page p, size
 * and the rows. Each row is an Album, which extends AlbumModel itself and sets show_type,
 * inherited through CommonMessageModel, to 11 in an instance initializer. Its goods strip is a
 * list of goods-in-album items, ended by a MoreGoods tile of show_type 3. Each row also carries
 * its own cover image, owner and follow state. setList, setFavoriteCount and setFavoriteStatus are
 * the only setters, so every other value stays as parsing left it.
 */
package com.valnorix.higo.ui.album.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.main.common.CommonMessageModel;

import java.util.List;

/**
 * Paged list of albums (collections): an owner's albums, followed albums and the hot list.
 */
public class AlbumModel extends CommonMessageModel {

    /**
     * Gson fills these private fields by reflection under their SerializedName keys. A key missing
     * from the answer leaves 0 or null.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Paging values are kept as the server sent them, and nothing here checks them against the
         * length of list.
         */
        @SerializedName("total")
        private int total;
        @SerializedName("p")
        private int p;
        @SerializedName("size")
        private int size;
        @SerializedName("list")
        private List<Album> list;

        public int getTotal() {
            return total;
        }

        public int getP() {
            return p;
        }

        public int getSize() {
            return size;
        }

        public List<Album> getList() {
            return list;
        }

        /**
         * The reference is stored, not copied, so later changes to the passed list show through
         * getList.
         */
        public void setList(List<Album> list) {
            this.list = list;
        }

        /**
         * One album row; show_type 11 is the album row kind of the common lists. Because it
         * extends AlbumModel (as the album list adapter reads its rows), it also inherits the
         * code, message and data fields, which stay empty unless a row's JSON carries those keys.
         */
        public static class Album extends AlbumModel {
            {
                // The initializer runs on every construction, including Gson's, which uses the
                // implicit no-argument constructor. So a row starts as type 11 before its fields
                // are filled, and subclasses such as CollectionModel inherit the same value.
                show_type = 11;
            }

            @SerializedName("collection_id")
            private String collectionId;
            @SerializedName("title")
            private String title;
            @SerializedName("description")
            private String description;
            /**
             * goods_title_text is a label ready to show, kept apart from the numeric goods_count
             * below.
             */
            @SerializedName("goods_title_text")
            private String goodsCountText;
            /**
             * The strip's items reuse the list item type of GoodsInAlbumModel, so both answers
             * parse goods the same way.
             */
            @SerializedName("goods_list")
            private List<GoodsInAlbumModel.DataBean.ListBean> goods;
            @SerializedName("more_goods")
            private MoreGoods moreGoods;
            @SerializedName("max_status")
            private int maxStatus;
            @SerializedName("cover_image")
            private CoverImageBean coverImage;
            @SerializedName("goods_count")
            private int goodsCount;
            /**
             * favorite_count and favorite_status are the only row fields with setters. They can
             * change after parsing while the rest of the row stays as received.
             */
            @SerializedName("favorite_count")
            private int favoriteCount;
            @SerializedName("favorite_status")
            private int favoriteStatus;
            @SerializedName("url")
            private String url;
            @SerializedName("owner")
            private Owner owner;

            public String getCollectionId() {
                return collectionId;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            /** The same description, under the name the list rows read. */
            public String getDescriptionText() {
                return description;
            }

            public String getGoodsCountText() {
                return goodsCountText;
            }

            public List<GoodsInAlbumModel.DataBean.ListBean> getGoods() {
                return goods;
            }

            public MoreGoods getMoreGoods() {
                return moreGoods;
            }

            /** 0 while the album takes more goods; otherwise it is full. */
            public int getMaxStatus() {
                return maxStatus;
            }

            public CoverImageBean getCoverImage() {
                return coverImage;
            }

            public int getGoodsCount() {
                return goodsCount;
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

            public String getUrl() {
                return url;
            }

            public Owner getOwner() {
                return owner;
            }

            public static class CoverImageBean {
                /**
                 * Width and height arrive as strings, not numbers, so a reader that needs pixels
                 * has to parse them and must cope with null or non-numeric text.
                 */
                @SerializedName("image_width")
                private String imageWidth;
                @SerializedName("image_height")
                private String imageHeight;
                @SerializedName("image_poster")
                private String imagePoster;
                @SerializedName("image_middle")
                private String imageMiddle;

                public String getImageWidth() {
                    return imageWidth;
                }

                public String getImageHeight() {
                    return imageHeight;
                }

                public String getImagePoster() {
                    return imagePoster;
                }

                public String getImageMiddle() {
                    return imageMiddle;
                }
            }

            /** The "more goods" tile that ends an album's goods strip (row type 3). */
            public static class MoreGoods extends CommonMessageModel {
                {
                    // As with Album's 11, the value is set by an initializer that runs in the
                    // default constructor Gson calls. MoreGoods extends CommonMessageModel, not
                    // AlbumModel, so it has no code, message or data of its own.
                    show_type = 3;
                }

                @SerializedName("more_text")
                private String moreText;
                @SerializedName("total_text")
                private String totalText;

                public String getMoreText() {
                    return moreText;
                }

                public String getTotalText() {
                    return totalText;
                }
            }

            /**
             * The owner's url is separate from the album's own url field above.
             */
            public static class Owner {
                @SerializedName("owner_id")
                private String ownerId;
                @SerializedName("nick_name")
                private String nickName;
                @SerializedName("avatar")
                private String avatar;
                @SerializedName("url")
                private String url;
                @SerializedName("certificate_icon")
                private String certificateIcon;

                public String getOwnerId() {
                    return ownerId;
                }

                public String getNickName() {
                    return nickName;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getUrl() {
                    return url;
                }

                public String getCertificateIcon() {
                    return certificateIcon;
                }
            }
        }
    }
}
