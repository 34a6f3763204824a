/*
 * Gson-mapped holder for a server configuration response: a top-level status code plus a data
 * object whose fields are filled from the JSON keys named in each @SerializedName, with nested
 * objects for release info and the area address library. PayMethodListItem and CurrencyItemModel
 * are declared alongside but are not referenced by Data. All fields are public and mutable, and
 * callers read them directly after parsing.
 */
package com.valnorix.higo.background.config;

import com.google.gson.annotations.SerializedName;

/**
 * {"code":0,"data":{"bank_activity":"","index_bg":"http://wwww.baidu.com","agreement":"协议","higo_invite_enable":1,
 * "release_info":{"new_version":"1.1.2","url":"更新地址","force_upgrade":1,"feature":"版本新特点"}},"message":""}
 */
public class CommonTypesModel {

    /**
     * Response status code; the sample in the class comment pairs 0 with a filled data object.
     */
    @SerializedName("code")
    public int code;
    /**
     * Payload object; Gson leaves it null when the "data" key is absent, so callers must check it
     * before reading nested fields.
     */
    @SerializedName("data")
    public Data data;


    /**
     * Declared static, so it can be created without an enclosing CommonTypesModel instance, unlike
     * the other nested types here, which are inner classes.
     */
    public static class ReleaseInfo {

        /**
         * 最新安装包的版本号
         */
        @SerializedName("new_version")
        public String new_version;
        /**
         * 最新安装包的下载 地址
         */
        @SerializedName("url")
        public String url;
        /**
         * 是否是强制升级
         */
        @SerializedName("force_upgrade")
        public String force_upgrade;
        /**
         * 版本更新后的新特性
         */
        @SerializedName("feature")
        public String feature;
    }

    public class Data {
        /**
         * 支付活动标题
         */
        @SerializedName("bank_activity")
        public String bank_activity;
        /**
         * 首页背景图片地址
         */
        @SerializedName("index_bg")
        public String index_bg;


        @SerializedName("agreement")
        public String agreement;

        @SerializedName("higo_invite_enable")
        public String higo_invite_enable;

        /**
         * Stays 0 when the key is missing from the JSON, because Gson leaves absent fields at
         * their default.
         */
        @SerializedName("android_debugging")
        public int android_debugging;

        /**
         * 是否需要更新---用缺省值判断
         */
        @SerializedName("release_info")
        public ReleaseInfo release_info;


        /**
         * 地址库相关
         */
        @SerializedName("area_address")
        public AreaAddress area_address;

        @SerializedName("md5")
        public String md5;
    }


    /**
     * "area_address" : {
     version: 12,//hg_area库的版本
     url: 下载地址
     }
     */
    public class AreaAddress {
        /**
         * hg_area库的版本
         */
        @SerializedName("version")
        public int version;
        /**
         * 下载地址
         */
        @SerializedName("url")
        public String url;
    }

    public class PayMethodListItem {
        @SerializedName("pmCode")
        public String pmCode;
        @SerializedName("name")
        public String name;
        @SerializedName("img")
        public String img;
        @SerializedName("bankCode")
        public String bankCode;
    }

    /**
     * Every currency field, including sort_level and rate, is a String, so any numeric comparison
     * or calculation needs the caller to parse it first.
     */
    public class CurrencyItemModel {
        @SerializedName("id")
        public String id;
        @SerializedName("sort_level")
        public String sort_level;
        @SerializedName("name")
        public String name;
        @SerializedName("code")
        public String code;
        @SerializedName("symbol")
        public String symbol;
        @SerializedName("rate")
        public String rate;
    }
}
