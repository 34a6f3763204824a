/*
 * Gson mapping for the smart-search keyword response, which holds a code, a message and a data
 * block. The data block carries a flat list of WordInfo, a sid string, and a recommendation map.
 * That map holds four WordInfo lists: recommendations, categories, shops and brands. Words,
 * brands, categories and shops all share the one WordInfo shape, and any key absent from the JSON
 * leaves its field null.
 */
package com.valnorix.higo.ui.buyerCircle.search;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class KeySmartSearchModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public class Data{

        @SerializedName("recommendedInfo")
        public WordMap map;

        @SerializedName("list")
        public ArrayList<WordInfo>  list;

        @SerializedName("sid")
        public String sid;


    }

    /**
     * Two Java field names differ from their JSON keys, recommend_list for recommendList and
     * brand_list for brandList, so the annotations must stay in place.
     */
    public class WordMap{

        @SerializedName("recommendList")
        public ArrayList<WordInfo> recommend_list;

        @SerializedName("categoryList")
        public ArrayList<WordInfo> categoryList;

        @SerializedName("shopList")
        public ArrayList<WordInfo> shopList;

        @SerializedName("brandList")
        public ArrayList<WordInfo> brand_list;
    }

    /**
     * A single suggestion entry; only the keys that the server sends for a given entry are filled,
     * and the rest stay null.
     */
    public class WordInfo{

        @SerializedName("word")
        public String word;

        @SerializedName("url")
        public String url;

        @SerializedName("groupId")
        public String groupId;

        @SerializedName("brandName")
        public String brandName;

        @SerializedName("brandCnName")
        public String brandCnName;

        @SerializedName("brandId")
        public String brandId;

        @SerializedName("brandCnShortName")
        public String brandCnShortName;

        @SerializedName("categoryStageId")
        public String categoryStageId;

        @SerializedName("brandEnShortName")
        public String brandEnShortName;

        @SerializedName("brandEnName")
        public String brandEnName;
    }
}
