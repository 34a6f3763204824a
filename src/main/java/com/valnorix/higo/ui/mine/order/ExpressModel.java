/*
 * Gson-mapped shipping record for an order: carrier, tracking number, receiver details and a
 * second carrier and number pair under keys ending in _native.
 */
package com.valnorix.higo.ui.mine.order;

import com.google.gson.annotations.SerializedName;

public class ExpressModel {
    @SerializedName("express_company")
    public String express_company;
    @SerializedName("express_number")
    public String express_number;
    @SerializedName("express_type")
    public int express_type;
    @SerializedName("receiver_address")
    public String receiver_address;
    @SerializedName("receiver_mobile")
    public String receiver_mobile;
    @SerializedName("receiver_name")
    public String receiver_name;
    /**
     * Numeric flags default to 0 when the key is absent, so the reader cannot tell a missing key
     * from an explicit 0.
     */
    @SerializedName("identity_card_update_flag")
    public int identity_card_update_flag;
    @SerializedName("express_company_native")
    public String express_company_native;
    @SerializedName("express_number_native")
    public String express_number_native;

}
