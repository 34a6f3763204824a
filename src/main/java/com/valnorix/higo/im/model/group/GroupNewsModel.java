/*
 * Describes a response carrying a status code and a data block of news cards, each card holding a
 * list of image records, all filled by Gson from the JSON keys named in the annotations. The
 * nesting runs from GroupNewsModel to DataModel to NewsCardModel to ImgModel. Any level is left
 * null when its key is missing from the payload.
 */
package com.valnorix.higo.im.model.group;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupNewsModel {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public DataModel data;

    public static class DataModel {

        /**
         * The list is read from the show_position key, not from a key matching the field name, so
         * the annotation must stay even if the field is renamed.
         */
        @SerializedName("show_position")
        public List<NewsCardModel> newsCardModels;

        @SerializedName("type_style")
        public String typeStyle;

        public static class NewsCardModel {

            @SerializedName("coupon_desc")
            public String couponDesc;

            @SerializedName("face_value")
            public String faceValue;

            @SerializedName("img")
            public List<ImgModel> img;

            @SerializedName("name")
            public String name;

            @SerializedName("num")
            public String num;

            @SerializedName("type")
            public String type;

            public static class ImgModel {

                @SerializedName("fdfs_path")
                public String fdfsPath;

                @SerializedName("higo_path")
                public String higoPath;

                /**
                 * Image width, height and size arrive as strings and need parsing before any
                 * layout arithmetic.
                 */
                @SerializedName("image_height")
                public String imageHeight;

                @SerializedName("image_id")
                public String imageId;

                @SerializedName("image_middle")
                public String imageMiddle;

                @SerializedName("image_original")
                public String imageOriginal;

                @SerializedName("image_path")
                public String imagePath;

                @SerializedName("image_poster")
                public String imagePoster;

                @SerializedName("image_size")
                public String imageSize;

                @SerializedName("image_thumbnail")
                public String imageThumbnail;

                @SerializedName("image_width")
                public String imageWidth;

                @SerializedName("mfs_path")
                public String mfsPath;
            }
        }
    }
}
