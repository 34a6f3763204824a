/*
 * Gson mapping of a paged response whose data holds a FavoriteInfo list with p, size and total;
 * only the string code "0" counts as success.
 */
package com.valnorix.higo.ui.praise.fans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.life_show.model.FavoriteInfo;

import java.util.List;

public class FansListModel {
    public boolean isSuccess() {
        // TextUtils.equals is null-safe, so a missing code gives false rather than throwing.
        if (TextUtils.equals("0", code)) {
            return true;
        } else {
            return false;
        }
    }

    @SerializedName("code")
    public String code;
    @SerializedName("data")
    public DataEntity data;

    public static class DataEntity {
        @SerializedName("list")
        public List<FavoriteInfo> list;
        @SerializedName("p")
        public int p;
        @SerializedName("size")
        public int size;
        @SerializedName("total")
        public int total;

    }
}
