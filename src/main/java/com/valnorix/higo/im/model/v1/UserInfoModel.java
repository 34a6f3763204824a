package com.valnorix.higo.im.model.v1;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @action 美丽说和hgio用户关联信息 <p/>
 *         im/open_userinfo
 */
public class UserInfoModel {


    /**
     * The user entries merge valnorix, shop and higo account data into a single flat object.
     */
    public static class DataModel {
        public static class ListModel {

            /*-------------  mls user info -----------------*/
            @SerializedName("mls_user_id")
            public String mlsUserId;
            /*-------------  mls user info -----------------*/


            /*-------------  shop info -----------------*/
            @SerializedName("shop_id")
            public String shopId;

            @SerializedName("higo_group_id")
            public String higoGroupId;
            /*-------------  shop info -----------------*/


            /*-------------  user info -----------------*/
            @SerializedName("nick_name")
            public String nickName;

            @SerializedName("avatar")
            public String avatar;

            /**
             * Unlike OfficalServiceModel, vip_level arrives as a String here.
             */
            @SerializedName("vip_level")
            public String vipLevel;
            /*-------------  user info -----------------*/


            /*-------------  higo user info -----------------*/
            @SerializedName("group_id")
            public String groupId;

            @SerializedName("account_type")
            public String accountType;

            @SerializedName("account_id")
            public String accountId;
            /*-------------  higo user info -----------------*/

        }

        @SerializedName("total")
        public int total;

        /**
         * The JSON key is "map" even though the field is a List. The server must send an array
         * under "map", or parsing fails.
         */
        @SerializedName("map")
        public List<ListModel> list;
    }

    /**
     * This envelope has no "code" field, so check errorCode instead.
     */
    @SerializedName("message")
    public String message;

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("data")
    public DataModel data;
}
