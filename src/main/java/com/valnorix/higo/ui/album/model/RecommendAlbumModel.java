/*
 * Gson model of the answer with suggested album names. data.list arrives as a plain list of
 * strings, exposed here as recommendName.
 */
package com.valnorix.higo.ui.album.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Album names the server proposes for a new album made from a goods.
 */
public class RecommendAlbumModel {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The JSON key is list, not the field name. getRecommendName returns null when the answer
         * has no list, and otherwise keeps the server's order.
         */
        @SerializedName("list")
        private List<String> recommendName;

        public List<String> getRecommendName() {
            return recommendName;
        }
    }
}
