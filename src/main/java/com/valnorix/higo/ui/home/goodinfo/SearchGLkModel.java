/*
 * Gson-mapped response with code, message and data. The data object carries jump_type, word and a
 * nested jump_info, which holds wxmp and mobile strings. Serializable lets the whole object be
 * passed in a Bundle or Intent.
 */
package com.valnorix.higo.ui.home.goodinfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchGLkModel implements Serializable {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    /**
     * Inner classes also implement Serializable so the nested data is serialized along with the
     * outer object.
     */
    public class Data implements Serializable {
        @SerializedName("jump_type")
        public String jump_type;
        @SerializedName("word")
        public String word;
        @SerializedName("jump_info")
        public JumpInfo jump_info;

    }

    public class JumpInfo implements Serializable {
        @SerializedName("wxmp")
        public String wxmp;
        @SerializedName("mobile")
        public String mobile;
    }
}
