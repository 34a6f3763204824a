package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the IM user look-ups (im/open_userinfo, im/open_get_service): the IM session of the
 * user or shop asked for.
 */
public class ImUserResponse {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    /**
     * data and data.info may be null when the server omits them; check both before use.
     */
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("info")
        public ImSessionInfo info;

        public static class ImSessionInfo {
            @SerializedName("user_id")
            public String userId;
            @SerializedName("im_id")
            public String imId;
            @SerializedName("nick_name")
            public String nickname;
            @SerializedName("avatar")
            public String avatar;
            /** -6: the user blocked this chat. */
            @SerializedName("status")
            public int status;
            @SerializedName("shop_id")
            public String shopId;
            /** "1": the goods list entry of the rich panel, "2": the full SKU list entry. */
            @SerializedName("sku_list_type")
            public String skuListType;
        }
    }
}
