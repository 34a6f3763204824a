/*
 * Gson-mapped brand record used by the buyer-circle search. It adds a list of highlight start
 * positions, kept in memory, for showing matches. Its getters blank out secondary names that would
 * only repeat the main name.
 */
package com.valnorix.higo.ui.buyerCircle.search;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BrandModel {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("name_cn")
    public String name_cn;
    @SerializedName("url")
    public String url;
    @SerializedName("short_name")
    public String short_name;
    @SerializedName("brand_tags")
    private String tag;


    public boolean isRecomment;

    /**
     * Holds start offsets of matches; callers clear it before adding new offsets, or old positions
     * pile up.
     */
    private ArrayList<Integer> highlight = new ArrayList<>();

    public String getStr() {
        return name;
    }

    public String getID() {
        return id;
    }

    public void clearHighlight() {
        highlight.clear();
    }

    public void addHighlight(int start) {
        this.highlight.add(start);
    }

    public ArrayList<Integer> getHighlight() {
        return this.highlight;
    }

    /**
     * Returns "" when the Chinese name is missing or identical to name, so a display does not show
     * the same text twice; for example name "Nike" with name_cn "Nike" gives "".
     */
    public String getNameCn(){
        if(TextUtils.isEmpty(name_cn) || name_cn.equals(name))
            return "";
        return name_cn;
    }

    public boolean isRecomment() {
        return isRecomment;
    }

    /**
     * Applies the same rule as getNameCn to the brand_tags value: if it is empty or equals name,
     * the result is "".
     */
    public String getTag(){
         if(TextUtils.isEmpty(tag) || tag.equals(name))
            return "";
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
