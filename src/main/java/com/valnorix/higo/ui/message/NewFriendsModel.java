package com.valnorix.higo.ui.message;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.main.common.CommonMessageModel;

import java.util.List;

/**
 * A page of the users who followed the current user lately (messages, new friends).
 */
public class NewFriendsModel {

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
        @SerializedName("total")
        private int total;
        @SerializedName("list")
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One new follower (row type 1).
         */
        public static class ListBean extends CommonMessageModel {
            {
                show_type = 1;
            }

            @SerializedName("account_id")
            private String accountId;
            @SerializedName("url")
            private String homePageUrl;
            @SerializedName("scheme_url")
            private String schemeUrl;
            @SerializedName("nick_name")
            private String nickName;
            @SerializedName("avatar")
            private String avatar;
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

            public String getHomePageUrl() {
                return homePageUrl;
            }

            public String getSchemeUrl() {
                return schemeUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public String getAvatar() {
                return avatar;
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

            public int getBeFollowStatus() {
                return beFollowStatus;
            }
        }

        /**
         * The placeholder row shown when the list is empty (row type 11).
         */
        public static class Empty extends CommonMessageModel {
            {
                show_type = 11;
            }
        }
    }
}
