/*
 * Gson mapping of a shop's life-post list response: a numeric code, a message and a data wrapper
 * holding the posts. Each post carries its shop and post ids, text, heart count, time, location, a
 * pro flag, images and share info. Most values stay strings as received, so callers parse them.
 * The nested ImagesModel here is not the type of a post's images list.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.ShareInfoModel;
import com.valnorix.higo.im.model.group.GroupSessionNews;

import java.util.List;

public class ShopLifeMode {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    /**
     * Wraps the "list" array found under "data".
     */
    public class Data {


        @SerializedName("list")
        public List<LifeModel> list;

    }

    public static class LifeModel {
        @SerializedName("position")
        public String position;
        @SerializedName("shop_id")
        public String shopId;
        @SerializedName("life_id")
        public String lifeId;
        @SerializedName("text")
        public String text;
        @SerializedName("hearts_num")
        public String heartsNum;
        @SerializedName("ctime")
        public String ctime;
        /**
         * The element type comes from GroupSessionNews.LifeModel, not from the ImagesModel
         * declared below.
         */
        @SerializedName("images")
        public List<GroupSessionNews.LifeModel.ImagesModel> images;
        @SerializedName("lat")
        public String lat;
        @SerializedName("lon")
        public String lon;
        /**
         * Kept as an int, unlike the other post values, which are all strings.
         */
        @SerializedName("pro")
        public int pro;
        @SerializedName("share_info")
        public ShareInfoModel shareInfo;

        /**
         * One image described by several size variants and storage paths, with its width, height
         * and size all kept as strings.
         */
        public static class ImagesModel {

            @SerializedName("image_poster")
            public String imagePoster;
            @SerializedName("image_thumbnail")
            public String imageThumbnail;
            @SerializedName("image_middle")
            public String imageMiddle;
            @SerializedName("image_original")
            public String imageOriginal;
            @SerializedName("image_id")
            public String imageId;

            @SerializedName("image_path")
            public String imagePath;
            @SerializedName("mfs_path")
            public String mfsPath;
            @SerializedName("fdfs_path")
            public String fdfsPath;
            @SerializedName("higo_path")
            public String higoPath;
            @SerializedName("image_width")
            public String imageWidth;
            @SerializedName("image_height")
            public String imageHeight;
            @SerializedName("image_size")
            public String imageSize;
        }
    }
}
