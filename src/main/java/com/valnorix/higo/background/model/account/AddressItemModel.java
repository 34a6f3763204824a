/*
 * Gson model of one address entry with its receiver, street and region parts and identity card
 * data, plus the code and message of the response it came in. Account stores one instance as JSON
 * under the default address key and parses it back on demand.
 */
package com.valnorix.higo.background.model.account;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.background.model.goods.ImageInfoModel;

public class AddressItemModel {

    @SerializedName("address_id")
    public String address_id;

    @SerializedName("buyer_id")
    public String buyer_id;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("receiver")
    public String receiver;

    @SerializedName("receiver_address")
    public String receiver_address;



    @SerializedName("street")
    public String street;



    /**
     * Image objects for the two card sides; the plain string fields below come from separate JSON
     * keys.
     */
    @SerializedName("identity_card_positive_img")
    public ImageInfoModel identity_card_positive_image;

    @SerializedName("identity_card_negative_img")
    public ImageInfoModel identity_card_negative_image;

    @SerializedName("identity_card_positive")
    public String identity_card_positive;

    @SerializedName("identity_card_negative")
    public String identity_card_negative;

    @SerializedName("identity_card_number")
    public String identity_card_number;


    /**
     * Kept as an int; its values are not interpreted here.
     */
    @SerializedName("identity_card_update_flag")
    public int identity_card_update_flag;

    @SerializedName("mtime")
    public String mtime;

    @SerializedName("ctime")
    public String ctime;
    @SerializedName("province")
    public String province;
    @SerializedName("city")
    public String city;
    @SerializedName("district")
    public String district;
    @SerializedName("status")
    public String status;
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
}
