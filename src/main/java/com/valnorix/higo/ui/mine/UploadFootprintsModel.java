/*
 * Gson mapping of the reply sent after a footprint is posted: code and message are the reply's
 * status fields, and data describes the created show.
 */
package com.valnorix.higo.ui.mine;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

/**
 * Answer of a posted footprint (show): its id, main image and share texts.
 */
public class UploadFootprintsModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("show_id")
        public String show_id;

        @SerializedName("title")
        public String title;

        @SerializedName("share_title")
        public String share_title;

        @SerializedName("share_url")
        public String share_url;

        /**
         * The main image reuses the image model used for goods.
         */
        @SerializedName("main_image")
        public ImageInfoModel main_image;
    }
}
