package com.valnorix.higo.ui.discovery.category;

import java.util.List;

/**
 * Reply of the category page: the top categories, the floors of sub-categories and the hot words.
 */
public class ModelCategoryPage {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public List<ModelTopCategory> top_category;
        public List<List<ModelSubCategory>> sub_category;
        public List<ModelHotWord> hot_words;
    }
}
