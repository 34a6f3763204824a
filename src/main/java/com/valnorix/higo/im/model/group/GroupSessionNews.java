/*
 * Models a response whose data is a list of life posts, filled by Gson from the annotated keys.
 * Each post carries share details, text, location, a hearts count and a list of image records.
 * Unlike LifeDetailModel, data is a list rather than a single object. share_info is typed with
 * ShareInfoModel from the background.model package instead of a nested class.
 */
package com.valnorix.higo.im.model.group;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.ShareInfoModel;

import java.util.List;

public class GroupSessionNews {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public List<LifeModel> data;


    public static class LifeModel {

        @SerializedName("share_info")
        public ShareInfoModel shareInfo;

        @SerializedName("images")
        public List<ImagesModel> images;

        @SerializedName("text")
        public String text;

        /**
         * Coordinates and the post time are kept as strings, so any distance or date work needs
         * parsing first.
         */
        @SerializedName("lon")
        public String lon;

        @SerializedName("lat")
        public String lat;

        @SerializedName("position")
        public String position;

        @SerializedName("ctime")
        public String ctime;

        @SerializedName("hearts_num")
        public String heartsNum;

        @SerializedName("pro")      //0:半个  1:一个
        public int pro;

        @SerializedName("shop_id")
        public String shopId;

        @SerializedName("life_id")
        public String lifeId;

        /**
         * The keys match LifeDetailModel.DataModel.ImagesModel field for field, yet the two are
         * separate types and cannot be assigned to each other.
         */
        public static class ImagesModel {

            @SerializedName("image_poster")
            public String imagePoster;

            @SerializedName("image_id")
            public String imageId;

            @SerializedName("image_path")
            public String imagePath;

            @SerializedName("fdfs_path")
            public String fdfsPath;

            @SerializedName("mfs_path")
            public String mfsPath;

            @SerializedName("higo_path")
            public String higoPath;

            @SerializedName("image_thumbnail")
            public String imageThumbnail;

            @SerializedName("image_middle")
            public String imageMiddle;

            @SerializedName("image_original")
            public String imageOriginal;

            @SerializedName("image_width")
            public String imageWidth;

            @SerializedName("image_height")
            public String imageHeight;

            @SerializedName("image_size")
            public String imageSize;
        }
    }
}
