/*
 * Gson target for a reply that carries code, error_code, message and r beside a Data object; Data
 * holds an integer type and a list of per-group entries.
 */
package com.valnorix.higo.im.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DisturbStateInfo {

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public Data data;

    @SerializedName("r")
    public String r;

    @SerializedName("error_code")
    public int error_code;

    @SerializedName("message")
    public String message;


    public static class Data {

        @SerializedName("type")
        public int type;

        @SerializedName("datas")
        public List<Datas> datas;

        public static class Datas {

            /**
             * Each entry pairs a group_id and a higo_group_id with a msg_mode kept as a raw
             * string, so mode values are compared as text.
             */
            @SerializedName("group_id")
            public String group_id;

            @SerializedName("msg_mode")
            public String msg_mode;

            @SerializedName("higo_group_id")
            public String higo_group_id;
        }
    }
}
