/*
 * Gson-mapped record of one tracking step: its message text and its time, both kept as strings.
 */
package com.valnorix.higo.ui.mine.order;

import com.google.gson.annotations.SerializedName;

public class ExpressInfoModel {
    @SerializedName("tracking_message")
    public String tracking_message;
    @SerializedName("tracking_time")
    public String tracking_time;
}
