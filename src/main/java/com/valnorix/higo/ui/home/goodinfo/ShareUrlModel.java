package com.valnorix.higo.ui.home.goodinfo;

import com.google.gson.annotations.SerializedName;
/**
 * Reply of invite/get_share_url: the address to share a goods under the user's invitation.
 */
public class ShareUrlModel {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * The key is camelCase, unlike the snake_case keys of the other replies. It must match the
         * reply exactly.
         */
        @SerializedName("shareUrl")
        public String shareUrl;
    }
}
