package com.valnorix.higo.background.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.home.ModelGoodTag;

import java.util.List;

/**
 * The goods tags shown on the last page of a street style.
 */
public class GoodTags {

    @SerializedName("title")
    public String title;

    /**
     * Null when the answer carries no tags.
     */
    @SerializedName("tags")
    public List<ModelGoodTag> tags;
}
