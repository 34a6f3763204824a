/*
 * Gson envelope for an image upload reply: a numeric code, a message, and the uploaded image
 * parsed as ImageInfoModel.
 */
package com.valnorix.higo.background.model.goods;

import com.google.gson.annotations.SerializedName;

public class UpLoadImageInfoModel {
//        "code": 0,
//            "message": "请求成功",
//            "data": {}  图片model


    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public ImageInfoModel data;
}
