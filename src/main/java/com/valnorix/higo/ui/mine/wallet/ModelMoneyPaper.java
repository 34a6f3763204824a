/*
 * Holds one coupon entry of the wallet list as Gson maps it from the list response;
 * MineWalletFragment stores these in its items list and draws one row per entry.
 */
package com.valnorix.higo.ui.mine.wallet;

import com.google.gson.annotations.SerializedName;

public class ModelMoneyPaper {
    @SerializedName("id")
    public String id;
    @SerializedName("coupon_no")
    public String coupon_no;
    @SerializedName("batch_id")
    public String batch_id;
    @SerializedName("coupon_name")
    public String coupon_name;
    @SerializedName("coupon_title")
    public String coupon_title;
    /**
     * limit_value is parsed as a number while face_value stays a string.
     */
    @SerializedName("limit_value")
    public double limit_value;
    @SerializedName("face_value")
    public String face_value;
    @SerializedName("status")
    public int status;
    @SerializedName("coupon_desc")
    public String coupon_desc;
    @SerializedName("show_desc")
    public String show_desc;
    @SerializedName("start_date")
    public String start_date;
    @SerializedName("end_date")
    public String end_date;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("gotit_channel")
    public String gotit_channel;
    /**
     * MineWalletFragment picks the row view from this: 20 and 30 get their own views, and 10, a
     * missing key (0) or any other value uses ViewMoneyPaperForHIGO.
     */
    @SerializedName("coupon_type")
    public int coupon_type;
    @SerializedName("ctime")
    public String ctime;
    @SerializedName("mtime")
    public String mtime;
    @SerializedName("extra_strategy")
    public String extra_strategy;
    @SerializedName("remark")
    public String remark;

}
