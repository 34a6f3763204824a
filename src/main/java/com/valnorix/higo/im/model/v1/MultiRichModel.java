/*
 * Gson target for a code plus data holding a type string and a list of RichMessageModel entries;
 * SingleRichModel holds one entry instead.
 */
package com.valnorix.higo.im.model.v1;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MultiRichModel {
    public static class DataModel {
        @SerializedName("type")
        public String type;

        @SerializedName("messages")
        public List<RichMessageModel> messages;
    }

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public DataModel data;
}
