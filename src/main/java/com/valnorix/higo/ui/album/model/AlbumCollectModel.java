package com.valnorix.higo.ui.album.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of following or unfollowing an album: data.status (the album's favorite status) is 1
 * once followed, 0 once unfollowed.
 */
public class AlbumCollectModel {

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
         * Read from the favorite_status key. Gson leaves 0 when the key is missing, which reads
         * the same as unfollowed.
         */
        @SerializedName("favorite_status")
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
