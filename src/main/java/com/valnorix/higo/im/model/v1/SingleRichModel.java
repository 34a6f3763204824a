/*
 * Gson target for a code plus data carrying a type string and a single RichMessageModel, the
 * one-entry counterpart of MultiRichModel.
 */
package com.valnorix.higo.im.model.v1;

import com.google.gson.annotations.SerializedName;

public class SingleRichModel {
    public static class DataModel {
        @SerializedName("type")
        public String type;

        @SerializedName("message")
        public RichMessageModel message;
    }

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public DataModel data;
}
