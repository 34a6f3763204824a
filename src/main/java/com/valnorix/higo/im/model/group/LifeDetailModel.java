/*
 * Models the detail response for one life post: a status code, a message and a single DataModel,
 * all filled by Gson from the annotated keys. DataModel carries share info, images, text,
 * location, hearts count, the owning group and the pro value. It declares its own GroupInfoModel,
 * ImagesModel and ShareInfoModel. Inside DataModel those simple names resolve to the nested types,
 * not to same-named classes elsewhere in the package or project.
 */
package com.valnorix.higo.im.model.group;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LifeDetailModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public DataModel data;

    public static class DataModel {

        @SerializedName("share_info")
        public ShareInfoModel shareInfo;

        @SerializedName("images")
        public List<ImagesModel> images;

        @SerializedName("text")
        public String text;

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

        /**
         * This resolves to the nested GroupInfoModel below, which reads only group_name and
         * group_header, not the fuller package-level GroupInfoModel.
         */
        @SerializedName("group_info")
        public GroupInfoModel groupInfo;

        @SerializedName("shop_id")
        public String shopId;

        @SerializedName("life_id")
        public String lifeId;

        /**
         * pro is an int, so a missing key reads as 0.
         */
        @SerializedName("pro")
        public int pro;

        public static class GroupInfoModel {

            @SerializedName("group_name")
            public String groupName;

            @SerializedName("group_header")
            public String groupHeader;
        }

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


        /**
         * Unlike the snake_case keys elsewhere in this response, these keys are camelCase, so the
         * annotations must match that spelling exactly.
         */
        public static class ShareInfoModel {

            @SerializedName("shareDesc")
            public String shareDesc;

            @SerializedName("shareImage")
            public String shareImage;

            @SerializedName("shareUrl")
            public String shareUrl;

            @SerializedName("shareTitle")
            public String shareTitle;

        }
    }
}
