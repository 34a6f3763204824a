package com.valnorix.higo.ui.discovery.category;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The category page as ViewCategoryContainer shows it: top categories, groups of sub-categories
 * and hot words.
 */
public class CategoryData {
    @SerializedName("content")
    public Content content;

    public static class Content {
        @SerializedName("top_category")
        public List<ModelTopCategory> topCategories;
        /**
         * One inner array per group of sub-categories; null when the reply has none.
         */
        @SerializedName("sub_category")
        public ModelSubCategory[][] subCategories;
        @SerializedName("hot_words")
        public List<ModelHotWord> hotWords;
    }
}
