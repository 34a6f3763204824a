/*
 * Gson target for a shop lookup response: code, message and errcode, with data holding a total and
 * a list of shop entries. Each entry carries group, user and account ids, a numeric shop id, a
 * name, an avatar and franchise fields.
 */
package com.valnorix.higo.im.model.v1;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopInfoWrapModel {
    public static class DataEntity {
        public static class ShopInfoModel {

            @SerializedName("group_id")
            public String groupId;

            @SerializedName("mls_user_id")
            public String mlsUserId;

            @SerializedName("account_id")
            public String accountId;

            /**
             * Here shop_id is a long, while OfficalServiceModel reads it as a String. A
             * non-numeric JSON value makes Gson fail.
             */
            @SerializedName("shop_id")
            public long shopId;

            @SerializedName("shop_name")
            public String shopName;

            @SerializedName("avatar")
            public String avatar;

            @SerializedName("higo_group_id")
            public String higoGroupId;

            @SerializedName("is_franchise")
            public int is_franchise;

            @SerializedName("franchise_flag_image_info")
            public String franchise_flag_image_info;

            @SerializedName("franchise_shop_name")
            public String franchise_shop_name;

            @SerializedName("franchise_name_full")
            public String franchise_name_full;
        }

        @SerializedName("total")
        public int total;

        @SerializedName("list")
        public List<ShopInfoModel> list;
    }

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    /**
     * The JSON key is errcode, unlike the error_code key of the other envelopes, although the
     * field name matches theirs.
     */
    @SerializedName("errcode")
    public int errorCode;

    @SerializedName("data")
    public DataEntity data;
}
