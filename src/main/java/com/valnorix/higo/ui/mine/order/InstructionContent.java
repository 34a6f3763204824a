/*
 * Gson-mapped wrapper for a list of instruction entries, each with a title, description, link and
 * description hint.
 */
package com.valnorix.higo.ui.mine.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InstructionContent {

    @SerializedName("content")
    public List<ContentModel> content;

    public static class ContentModel{
        @SerializedName("description")
        public String description;
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;
        /**
         * The Java name differs from the JSON key; only the annotation string binds the field, so
         * the name can change but the key cannot.
         */
        @SerializedName("description_hint")
        public String descriptionHint;
    }

}
