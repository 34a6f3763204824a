package com.valnorix.higo.ui.search.model;

import com.google.gson.annotations.SerializedName;
/**
 * Reply of search/words/hotRec: the hot search words (highlighted ones stand out), each with the
 * page it may open, and the id of this recommendation (sid).
 */
public class HotWordsModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("sid")
        public String sid;
        @SerializedName("list")
        public java.util.List<List> list;

        /**
         * This class is named List, which hides java.util.List inside Data. That is why the field
         * above uses the full name.
         */
        public static class List {
            @SerializedName("word")
            public String word;
            /**
             * The page the word may open. Check it before using it.
             */
            @SerializedName("url")
            public String url;
            @SerializedName("isHighlight")
            public boolean isHighlight;
        }
    }
}
