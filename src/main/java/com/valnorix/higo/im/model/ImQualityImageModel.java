/*
 * Gson target for a reply with a code and one Data object. Data holds image size and path, a jump
 * target and a jump_type string.
 */
package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

public class ImQualityImageModel {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    public class Data {

        @SerializedName("image_info")
        public ImageInfo image_info;

        @SerializedName("jump_info")
        public JumpInfo jump_info;

        @SerializedName("jump_type")
        public String jump_type;
    }

    /**
     * Inside this class, the name ImageInfo refers to this nested type, shadowing the top-level
     * ImageInfo in the same package. Data.image_info therefore never decodes as that reply class.
     */
    public class ImageInfo {

        @SerializedName("image_height")
        public String image_height;

        @SerializedName("image_width")
        public String image_width;

        @SerializedName("image_path")
        public String image_path;
    }

    public class JumpInfo {

        @SerializedName("wxmp")
        public String wxmp;

        @SerializedName("mobile")
        public String mobile;

    }
}
