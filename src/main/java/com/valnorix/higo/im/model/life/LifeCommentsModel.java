/*
 * Models a paged list of comments on life posts: a status code, a message and a DataEntity with
 * int paging fields and a list of ListEntity records, filled by Gson from the annotated keys. Each
 * record names the commenting account and, through the to_account fields, the account being
 * answered.
 */
package com.valnorix.higo.im.model.life;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LifeCommentsModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public DataEntity data;

    public static class DataEntity {

        /**
         * Paging values are ints here, so a missing key reads as 0 rather than null.
         */
        @SerializedName("total")
        public int total;

        @SerializedName("size")
        public int size;

        @SerializedName("p")
        public int p;

        @SerializedName("list")
        public List<ListEntity> list;

        public static class ListEntity {

            @SerializedName("id")
            public String id;

            @SerializedName("life_id")
            public String lifeId;

            @SerializedName("life_image")
            public String lifeImage;

            @SerializedName("account_id")
            public String accountId;

            @SerializedName("content")
            public String content;

            @SerializedName("account_nick_name")
            public String accountNickName;

            @SerializedName("account_avatar")
            public String accountAvatar;

            @SerializedName("to_account_id")
            public String toAccountId;

            @SerializedName("to_account_nick_name")
            public String toAccountNickName;

            /**
             * create_time stays a string here, while LifeLastCommentModel reads the same key as a
             * long.
             */
            @SerializedName("create_time")
            public String createTime;

            @SerializedName("relation_id")
            public String relationId;

            @SerializedName("account_vip_level")
            public String accountVipLevel;
        }
    }
}
