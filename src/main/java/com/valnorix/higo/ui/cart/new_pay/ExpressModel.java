/*
 * Gson maps the express reply onto these two shapes: ExpressInfo holds the list read from
 * express_list, and each ExpressItem holds one option's texts, icon, freight, tariff, price and
 * selected flag.
 */
package com.valnorix.higo.ui.cart.new_pay;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The express choices of one shop's parcel, as the express picker lists them.
 */
public class ExpressModel {

    /**
     * Serializable, as ExpressItem is, so either can be put in an Intent or Bundle extra.
     */
    public static class ExpressInfo implements Serializable {
        @SerializedName("express_list")
        public List<ExpressItem> expressList;
    }

    public static class ExpressItem implements Serializable {
        @SerializedName("express_type")
        public String expressType;
        @SerializedName("name")
        public String name;
        @SerializedName("desc")
        public String desc;
        @SerializedName("detail_desc")
        public String detailDesc;
        @SerializedName("icon_url")
        public String iconUrl;
        /**
         * Freight and tariff stay text as sent, while price is a whole number of cents.
         */
        @SerializedName("freight")
        public String freight;
        @SerializedName("tariff")
        public String tariff;
        @SerializedName("tariff_desc")
        public String tariffDesc;
        /** the whole cost of this choice in cents */
        @SerializedName("price")
        public int price;
        @SerializedName("selected")
        public boolean selected;
    }
}
