/*
 * Gson mapping of an album list response: a string code and message, then data holding the total
 * count, page size, page number and the board models. isSuccess checks the code and the wrapper
 * only.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.ui.home.home_choice.home_model.HomePageBoardModel;

import java.util.List;

/**
 * 专辑列表bean
 */
public class SubjectListModel {

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public DataEntity data;

    public static class DataEntity {
        @SerializedName("total")
        public int total;
        @SerializedName("size")
        public String size;
        @SerializedName("p")
        public String p;
        @SerializedName("list")
        public List<HomePageBoardModel> list;

    }

    /**
     * This is true for code "0" with data present, even if the list is null or empty. A code of 0
     * with no "data" gives false.
     */
    public boolean isSuccess() {
        return TextUtils.equals("0", code) && data != null;
    }
}
