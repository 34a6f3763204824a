/*
 * Gson model for the home navigation response: a code plus a data object holding the top tab list,
 * the bottom tab list and an a_to_z flag. Each tab carries its label text, a url and an is_new
 * int. Bottom tabs add normal and highlighted images and a page and module pair, and top tabs add
 * loading texts.
 */
package com.valnorix.higo.ui.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 首页tabs model
 */
public class HomeNavigationModel {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    public class Data {

        /**
         * The only private field in Data, reached through getAToZ and setAToZ; Gson fills it
         * directly through the annotation.
         */
        @SerializedName("a_to_z")
        private AToZ mAToZ;

        @SerializedName("top_tabs")
        public List<TopTabs> topTabsList;

        @SerializedName("bottom_tabs")
        public List<BottomTabs> bottomTabsList;

        public AToZ getAToZ() {
            return mAToZ;
        }

        public void setAToZ(AToZ aToZ) {
            mAToZ = aToZ;
        }

        public class AToZ {
            @SerializedName("is_new")
            private int isNew;

            public int getIsNew() {
                return isNew;
            }

            public void setIsNew(int isNew) {
                this.isNew = isNew;
            }
        }

        /**
         * Implements Serializable, as does Loading, the type of its loading field.
         */
        public class TopTabs implements Serializable {
            @SerializedName("name")
            public String name; //chinese name

            @SerializedName("en_name")
            public String en_name; //english name

            @SerializedName("url")
            public String url;

            @SerializedName("is_new")
            public int is_new;

            @SerializedName("loading")
            public Loading loading;
        }

        public class BottomTabs {
            @SerializedName("text")
            public String text;

            @SerializedName("image")
            public String image;

            @SerializedName("image_highlighted")
            public String image_highlighted;

            @SerializedName("url")
            public String url;

            @SerializedName("is_new")
            public int is_new;

            /**
             * Holds the page and module strings of the Bi class below.
             */
            @SerializedName("bi")
            public Bi bi;
        }

        public class Bi {
            @SerializedName("page")
            public String page;

            @SerializedName("module")
            public String module;
        }

        public class Loading implements Serializable{
            @SerializedName("top_text")
            public String top_text;

            @SerializedName("bottom_text")
            public String bottom_text;
        }

    }

}
