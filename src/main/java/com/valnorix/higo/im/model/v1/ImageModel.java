/*
 * Gson target describing one image: an id, several string variants (original, thumbnail, middle,
 * poster and three storage paths) and size, width and height.
 */
package com.valnorix.higo.im.model.v1;

import com.google.gson.annotations.SerializedName;

public class ImageModel {

    @SerializedName("image_id")
    public String imageId;

    @SerializedName("image_path")
    public String imagePath;

    @SerializedName("image_original")
    public String imageOriginal;

    @SerializedName("image_thumbnail")
    public String imageThumbnail;

    @SerializedName("image_middle")
    public String imageMiddle;

    @SerializedName("image_poster")
    public String imagePoster;

    @SerializedName("image_size")
    public String imageSize;

    /**
     * Width and height arrive as strings, so layout code must parse them itself and handle null or
     * non-numeric values.
     */
    @SerializedName("image_width")
    public String imageWidth;

    @SerializedName("image_height")
    public String imageHeight;

    @SerializedName("fdfs_path")
    public String fdfsPath;

    @SerializedName("higo_path")
    public String higoPath;

    @SerializedName("mfs_path")
    public String mfsPath;


}
