/*
 * Gson mapping of the category-page response: a code plus a list of major categories. Each major
 * category has an id, Chinese and English names and its sub-categories. Each sub-category carries
 * the url opened when its row is tapped.
 */
package com.valnorix.higo.ui.category;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分类页的数据模型
 */
public class CategoryModel {
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public List<MajorCategoryModel> data;

    public static class MajorCategoryModel {
        @SerializedName("category_id")
        public String categoryId;
        @SerializedName("name")
        public String name;
        @SerializedName("en_name")
        public String enName;
        /**
         * Despite the JSON key sub_ids, these are full sub-category objects; the list becomes
         * SubCategoryAdapter's data when its major category is selected.
         */
        @SerializedName("sub_ids")
        public List<SubCategoryModel> subModels;

        public static class SubCategoryModel {
            @SerializedName("category_id")
            public String categoryId;
            @SerializedName("name")
            public String name;
            @SerializedName("en_name")
            public String enName;
            @SerializedName("url")
            public String url;
        }
    }
}
