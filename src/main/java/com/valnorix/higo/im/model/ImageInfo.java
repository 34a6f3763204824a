/*
 * Gson target pairing an integer code with a list of ImageModel entries decoded from data.
 */
package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.im.model.v1.ImageModel;

import java.util.List;

public class ImageInfo {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public List<ImageModel> data;
}
