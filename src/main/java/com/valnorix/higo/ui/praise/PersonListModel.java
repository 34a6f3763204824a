/*
 * Gson-mapped response for one page of person entries: a string status code, a message used on
 * failure, and a data block with total, size, page and the entries.
 */
package com.valnorix.higo.ui.praise;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.life_show.model.FavoriteInfo;

import java.util.List;

public class PersonListModel {
    public static class Data{
        @SerializedName("total")
        public int total;

        @SerializedName("size")
        public int size;

        @SerializedName("p")
        public int p;

        @SerializedName("list")
        public List<FavoriteInfo> list;
    }
    /**
     * "0" 表示成功
     */
    @SerializedName("code")
    public String code;
    @SerializedName("data")
    public Data data;
    /**
     * 失败返回的信息
     */
    @SerializedName("message")
    public String message;

    /**
     * True only when code is exactly "0" and data is present, so callers may read data fields
     * after this check; a null code gives false.
     */
    public boolean isSuccess(){
        return TextUtils.equals("0", code) && data != null;
    }
}
