/*
 * Gson-mapped shape of the privacy dialog response: a code and message, plus data holding the
 * title, two text blocks with linkable marks, and the two button labels. Field names match the
 * JSON keys through SerializedName.
 */
package com.valnorix.higo.ui.mine.privacy;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description : 隐私政策数据解析
 */
public class PrivacyModel {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public DataBean data;

    public class DataBean {

        @SerializedName("title")
        public String title;
        @SerializedName("first_block")
        public BlockBean first_block;
        @SerializedName("second_block")
        public BlockBean second_block;
        @SerializedName("bottom_button")
        public BottomButtonBean bottom_button;

        public class BlockBean {

            @SerializedName("content")
            public String content;
            /**
             * PrivacyDialog searches content for each mark_text, so the phrase must appear there
             * verbatim.
             */
            @SerializedName("mark")
            public List<MarkBean> mark;
        }

        public class MarkBean {

            @SerializedName("mark_text")
            public String mark_text;
            @SerializedName("mark_link")
            public String mark_link;
        }

        public class BottomButtonBean {

            @SerializedName("left_button")
            public String left_button;
            @SerializedName("right_button")
            public String right_button;
        }
    }

}
