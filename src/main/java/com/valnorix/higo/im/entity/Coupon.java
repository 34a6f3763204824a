/*
 * Gson-mapped coupon record in which each field is filled from the JSON key of the same name, with
 * startTime and endTime read as longs.
 */
package com.valnorix.higo.im.entity;

import com.google.gson.annotations.SerializedName;

public class Coupon {

    @SerializedName("couponId")
    public String couponId;
    @SerializedName("value")
    public String value;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("startTime")
    public long startTime;
    @SerializedName("endTime")
    public long endTime;

}
