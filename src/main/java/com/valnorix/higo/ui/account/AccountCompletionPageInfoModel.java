/*
 * Gson maps a JSON page description onto these public fields by key. The data object carries
 * status ints plus a page_info object, and page_info's bind_tips is itself an object holding a
 * title and a subtitle. Any object level may be null when its key is missing, so a chain such as
 * data.page_info.bind_tips.title needs a check at each step.
 */
package com.valnorix.higo.ui.account;

import com.google.gson.annotations.SerializedName;

public class AccountCompletionPageInfoModel {

    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;
    @SerializedName("message")
    public String message;

    public class Data {

        @SerializedName("completion_status")
        public int completion_status;
        @SerializedName("page_info")
        public PageInfo page_info;
        @SerializedName("completion_option")
        public int completion_option;
        @SerializedName("skip_status")
        public int skip_status;

        public class PageInfo {

            @SerializedName("title")
            public String title;
            @SerializedName("button_title")
            public String button_title;
            @SerializedName("background_image")
            public String background_image;
            @SerializedName("coupon_image")
            public String coupon_image;
            @SerializedName("bind_tips")
            public BindTips bind_tips;
            @SerializedName("skip_tips")
            public String skip_tips;
            @SerializedName("back_tips")
            public String back_tips;
        }

        public class BindTips {

            /**
             * This key is camel case, unlike the snake case keys elsewhere here, and the
             * annotation must match the JSON exactly.
             */
            @SerializedName("subTitle")
            public String subTitle;
            @SerializedName("title")
            public String title;
        }
    }
}
