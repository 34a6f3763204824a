/*
 * Gson model for the recommended-shop response: a code and a data block that holds a page of
 * ShopInfo entries along with the string p and the size and total counts. RecommendShopAdapter
 * reads each ShopInfo and shows the badge only when isSuperGreat is 1.
 */
package com.valnorix.higo.ui.brand;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendShopModel {
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("list")
        public List<ShopInfo> list;
        @SerializedName("p")
        public String p;
        @SerializedName("size")
        public int size;
        @SerializedName("total")
        public int total;
        public static class ShopInfo {
            @SerializedName("groupId")
            public String groupId;
            @SerializedName("groupLongId")
            public String groupLongId;
            @SerializedName("isSuperGreat")
            public int isSuperGreat;
            /**
             * memberNum arrives as a string and is displayed exactly as received.
             */
            @SerializedName("memberNum")
            public String memberNum;
            @SerializedName("shopHeader")
            public String shopHeader;
            @SerializedName("shopName")
            public String shopName;
        }

    }
}
