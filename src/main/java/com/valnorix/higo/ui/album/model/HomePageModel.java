/*
 * Gson model of a user home page answer: code, message and data wrapping one account object. Every
 * value sits in a private field filled by parsing and is read only through getters. Nothing here
 * can change it afterwards.
 */
package com.valnorix.higo.ui.album.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's home page header: counts, follow status and profile of the account shown.
 */
public class HomePageModel {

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
         * The account sits one level inside data, so it is reached through getData().getAccount().
         * Either step returns null when the answer leaves that object out.
         */
        @SerializedName("account")
        private AccountBean account;

        public AccountBean getAccount() {
            return account;
        }

        public static class AccountBean {
            @SerializedName("account_id")
            private String accountId;
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("avatar")
            private String avatar;
            @SerializedName("vip_icon")
            private String vipIcon;
            @SerializedName("bio")
            private String bio;
            /**
             * The three counts are ints that default to 0 when a key is missing, so a 0 can mean
             * either none or not sent.
             */
            @SerializedName("fans_count")
            private int fansCount;
            @SerializedName("follow_count")
            private int followCount;
            @SerializedName("collection_count")
            private int collectionCount;
            /**
             * This uses the same follow_status key as FollowModel's answer, so both carry the
             * follow state in the same form.
             */
            @SerializedName("follow_status")
            private int followStatus;

            public String getAccountId() {
                return accountId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getVipIcon() {
                return vipIcon;
            }

            public String getBio() {
                return bio;
            }

            public int getFansCount() {
                return fansCount;
            }

            public int getFollowCount() {
                return followCount;
            }

            public int getCollectionCount() {
                return collectionCount;
            }

            public int getFollowStatus() {
                return followStatus;
            }
        }
    }
}
