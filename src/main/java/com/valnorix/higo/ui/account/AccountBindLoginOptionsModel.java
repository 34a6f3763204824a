/*
 * Gson reads a JSON response into these public fields by the annotated keys. The top level carries
 * code, message and a data object, and data nests an optional coupon page. Keys missing from the
 * JSON leave ints at 0 and objects or strings null, so readers must null-check data and
 * new_user_coupon_page.
 */
package com.valnorix.higo.ui.account;

import com.google.gson.annotations.SerializedName;

public class AccountBindLoginOptionsModel {
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;
    @SerializedName("message")
    public String message;

    public class Data {
        @SerializedName("new_user_coupon_page")
        public NewUserCouponPageModel new_user_coupon_page;
        @SerializedName("error_code")
        public int error_code;
        @SerializedName("err_msg")
        public String err_msg;
        @SerializedName("merge_flag")
        public int merge_flag;
        @SerializedName("merge_account_id")
        public String merge_account_id;
        /**
         * This is separate from the outer message because it reads the message key inside data, so
         * the two can arrive with different text.
         */
        @SerializedName("message")
        public String message;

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
