/*
 * Holds a Gson-parsed page of users who follow, or are followed by, someone. The top level carries
 * code and message and wraps a DataBean. The DataBean holds the total and both counts as strings,
 * plus the list of user rows. Each ListBean row extends CommonMessageModel and sets show_type to 2
 * as it is built. A row's follow status is the only value that has a setter, so it is the only one
 * that can change after parsing.
 */
package com.valnorix.higo.ui.album.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.main.common.CommonMessageModel;

import java.util.List;

/**
 * A page of a user's follows or fans, with the user's follow and fans counts.
 */
public class FollowFansListModel {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    /**
     * Stays null when the JSON has no data key, so getData() must be checked before any count or
     * the list is read.
     */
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

    /**
     * Declared static so it needs no enclosing FollowFansListModel instance, which lets Gson build
     * it on its own.
     */
    public static class DataBean {
        /**
         * The page-level total and counts are read as strings, while each row's fansCount is an
         * int. When a key is absent, Gson leaves null in a string field and 0 in an int field.
         */
        @SerializedName("total")
        private String total;
        @SerializedName("fans_count")
        private String fansCount;
        @SerializedName("follow_count")
        private String followCount;
        /**
         * Stays null rather than empty when the key is absent.
         */
        @SerializedName("list")
        private List<ListBean> list;

        public String getTotal() {
            return total;
        }

        public String getFansCount() {
            return fansCount;
        }

        public String getFollowCount() {
            return followCount;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One user row (row type 2).
         */
        public static class ListBean extends CommonMessageModel {
            {
                // Instance initializers run after the superclass constructor, so this value
                // replaces any show_type that CommonMessageModel's constructor set.
                show_type = 2;
            }

            @SerializedName("account_id")
            private String accountId;
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("avatar")
            private String avatar;
            /**
             * The JSON key is url, not the field's name, so the field can be renamed freely but
             * the annotation must keep url.
             */
            @SerializedName("url")
            private String homePageUrl;
            @SerializedName("collection_count")
            private int collectionCount;
            @SerializedName("fans_count")
            private int fansCount;
            @SerializedName("follow_status")
            private int followStatus;
            @SerializedName("be_follow_status")
            private int beFollowStatus;

            public String getAccountId() {
                return accountId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getHomePageUrl() {
                return homePageUrl;
            }

            public int getCollectionCount() {
                return collectionCount;
            }

            public int getFansCount() {
                return fansCount;
            }

            public int getFollowStatus() {
                return followStatus;
            }

            /**
             * Lets a row's follow state change after loading, so a later rebind of the same row
             * reads the new value.
             */
            public void setFollowStatus(int followStatus) {
                this.followStatus = followStatus;
            }

            public int getBeFollowStatus() {
                return beFollowStatus;
            }
        }
    }
}
