/*
 * Gson envelope for a paged shop response: result becomes code, which the views treat as success
 * when 0, and data carries the ShopModel rows with their paging numbers.
 */
package com.valnorix.higo.ui.mine.care_me.shop_me;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShopListModel {
    public class Data {
        @SerializedName("list")
        public List<ShopModel> list;
        @SerializedName("size")
        public int size;
        @SerializedName("p")
        public int p;
        @SerializedName("total")
        public int total;
    }

    /**
     * Read from the JSON key result; if the key is absent the int stays 0, which the views accept
     * as success.
     */
    @SerializedName("result")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;
}
