/*
 * Gson model of the follow or unfollow answer, read only through getters. data.follow_status is
 * its sole payload.
 */
package com.valnorix.higo.ui.album.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of following or unfollowing a user; data carries the new follow status.
 */
public class FollowModel {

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
         * This stays 0 when the key is missing. getData returns null when the answer has no data
         * object.
         */
        @SerializedName("follow_status")
        private int followStatus;

        public int getFollowStatus() {
            return followStatus;
        }
    }
}
