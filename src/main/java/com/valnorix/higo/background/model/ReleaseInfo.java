/*
 * Gson-mapped response with a string code and a data object holding feature text, an update flag,
 * the new version and a URL.
 */
package com.valnorix.higo.background.model;

import com.google.gson.annotations.SerializedName;

/**
 * @describe 版本信息 需要检测的版本数据
 */
public class ReleaseInfo {

    @SerializedName("data")
    public Data data;
    /**
     * The code is a String here, while ServerConfModel reads its code as an int.
     */
    @SerializedName("code")
    public String code;

    public class Data {

        /**
         * The Java field is named feature, but the JSON key is "version_feature".
         */
        @SerializedName("version_feature")
        public String feature;
        @SerializedName("update_flag")
        public String update_flag;
        @SerializedName("new_version")
        public String new_version;
        @SerializedName("url")
        public String url;

    }

}
