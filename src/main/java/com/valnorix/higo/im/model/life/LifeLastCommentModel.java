/*
 * Models a response with a post's comment total and its latest comment, filled by Gson from the
 * annotated keys.
 */
package com.valnorix.higo.im.model.life;

import com.google.gson.annotations.SerializedName;

public class LifeLastCommentModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public DataEntity data;

    public static class DataEntity {
        @SerializedName("comment_count")
        public int commentCount;

        /**
         * When last_comment is absent, lastComment stays null while commentCount still reads 0 or
         * the sent value. Callers must check the reference before reading its fields.
         */
        @SerializedName("last_comment")
        public LastCommentEntity lastComment;

        public static class LastCommentEntity {

            @SerializedName("id")
            public String id;

            @SerializedName("relation_id")
            public String relationId;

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

            @SerializedName("to_account_avatar")
            public String toAccountAvatar;

            /**
             * create_time is a long that defaults to 0 when missing, unlike the string in
             * LifeCommentsModel and the int timestamp in CommentPush.
             */
            @SerializedName("create_time")
            public long createTime;
        }
    }
}
