/*
 * Gson-mapped tag with a name and float x and y values read from the keys "tag_name", "x" and "y".
 */
package com.valnorix.higo.background.model;

import com.google.gson.annotations.SerializedName;

/**
 * 标签信息实体
 */
public class TagInfoModel {

    @SerializedName("tag_name")
    public String tag_name;

    @SerializedName("x")
    public float x;

    @SerializedName("y")
    public float y;
}
