/*
 * Gson shape of the base-info answer: a code, a message and a data object whose
 * comment_report_type list pairs each report_type value with its display text.
 */
package com.valnorix.higo.background.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app's base information (CommonPreference.KEY_BASE_INFO): the kinds a comment can be
 * reported for.
 */
public class BaseInfoModel {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {

        @SerializedName("comment_report_type")
        public List<CommentReportType> comment_report_type;

        /**
         * One report choice; both fields arrive as strings.
         */
        public static class CommentReportType {

            @SerializedName("report_type")
            public String report_type;

            @SerializedName("text")
            public String text;
        }
    }
}
