/*
 * Gson model of a brand detail response. It holds a result code and message, and a data object
 * with the brand's names, description, story, logo, founding year, follow state, follower and
 * topic counts, font colour, two story image fields, founder and share data. Each field is bound
 * to its JSON key through SerializedName.
 */
package com.valnorix.higo.ui.brand;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.main.HigoShareModel;

public class BrandInfoModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("name_cn")
        public String name_cn;

        @SerializedName("brand_desc")
        public String brand_desc;

        @SerializedName("brand_story")
        public String brand_story;

        @SerializedName("brand_logo")
        public String brand_logo;

        @SerializedName("found_year")
        public String found_year;

        /**
         * Follow state kept as the integer the server sends. This class attaches no meaning to its
         * values.
         */
        @SerializedName("follow_state")
        public int follow_state;

        @SerializedName("follower_count")
        public int follower_count;

        @SerializedName("topic_count")
        public int topic_count;

        @SerializedName("font_color")
        public String font_color;

        @SerializedName("story_bg")
        public StoryImgs story_bg;
        @SerializedName("story_imgs")
        public StoryImgs story_imgs;
        @SerializedName("founder")
        public String founder;

        /**
         * Declares no fields, so Gson keeps none of the values under story_bg or story_imgs. It
         * only creates an empty instance for them.
         */
        public static class StoryImgs{

        }

        @SerializedName("share")
        public HigoShareModel share;

    }
}
