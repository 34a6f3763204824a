package com.valnorix.higo.ui.discovery.category;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of the category page: the top categories, the floors of sub-categories and the hot words.
 */
public class ModelCategoryPage {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("top_category")
        public List<ModelTopCategory> top_category;
        @SerializedName("sub_category")
        public List<List<ModelSubCategory>> sub_category;
        @SerializedName("hot_words")
        public List<ModelHotWord> hot_words;
    }
}
