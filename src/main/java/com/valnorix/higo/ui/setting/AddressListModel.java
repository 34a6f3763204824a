package com.valnorix.higo.ui.setting;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.account.AddressItemModel;

import java.util.List;

/**
 * The user's addresses and the id of the default one.
 */
public class AddressListModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * Id of the default address, held as text. Compare it with equals, not ==.
         */
        @SerializedName("default_address_id")
        public String default_address_id;

        @SerializedName("list")
        public List<AddressItemModel> list;
    }
}
