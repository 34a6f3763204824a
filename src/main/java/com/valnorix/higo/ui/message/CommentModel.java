package com.valnorix.higo.ui.message;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.main.common.CommonMessageModel;

import java.util.List;

/**
 * A page of the comments on the current user's posts and the replies to them (messages, comments).
 */
public class CommentModel {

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
         * One comment (row type 3): who wrote it, when, and the post it is on.
         */
        public static class ListBean extends CommonMessageModel {
            {
                show_type = 3;
            }

            @SerializedName("account_id")
            private String accountId;
            @SerializedName("home_page_url")
            private String homePageUrl;
            @SerializedName("scheme_url")
            private String schemeUrl;
            @SerializedName("account_nick_name")
            private String accountNickName;
            @SerializedName("account_avatar")
            private String accountAvatar;
            @SerializedName("content")
            private String content;
            @SerializedName("date")
            private String date;
            @SerializedName("life_image")
            private String lifeImage;

            public String getAccountId() {
                return accountId;
            }

            public String getHomePageUrl() {
                return homePageUrl;
            }

            public String getSchemeUrl() {
                return schemeUrl;
            }

            public String getAccountNickName() {
                return accountNickName;
            }

            public String getAccountAvatar() {
                return accountAvatar;
            }

            public String getContent() {
                return content;
            }

            public String getDate() {
                return date;
            }

            public String getLifeImage() {
                return lifeImage;
            }
        }
    }
}
