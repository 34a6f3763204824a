/*
 * Gson fills this response model from JSON by the annotated keys. It is an envelope of code, data
 * and message, where data holds int status fields, a tips string and an optional coupon page. A
 * missing int key reads as 0, so a 0 here cannot be told apart from an absent value.
 */
package com.valnorix.higo.ui.account;

import com.google.gson.annotations.SerializedName;

public class AccountCompletionConfigModel {

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;
    @SerializedName("message")
    public String message;

    public class Data {
        @SerializedName("completion_status")
        public int completion_status;
        @SerializedName("completion_option")
        public int completion_option;
        @SerializedName("completion_tips")
        public String completion_tips;
        @SerializedName("new_user")
        public int new_user;
        @SerializedName("merge_result")
        public int merge_result;
        @SerializedName("im_sync_status")
        public int im_sync_status;
        @SerializedName("new_user_coupon_page")
        public NewUserCouponPageModel new_user_coupon_page;

        /**
         * The keys match the coupon page type in AccountBindLoginOptionsModel, but this is a
         * separate class, so an instance of one cannot be assigned to a field of the other.
         */
        public class NewUserCouponPageModel {
            @SerializedName("title")
            public String title;
            @SerializedName("button_text")
            public String button_text;
            @SerializedName("image")
            public String image;
            @SerializedName("button_url")
            public String button_url;
            @SerializedName("content")
            public String content;
        }
    }
}
