/*
 * Maps a group-notice response onto Gson fields: a code, and a data block holding a total and a
 * list of notices whose type, read status, content and ids are all kept as strings.
 */
package com.valnorix.higo.ui.group_chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupNoticeModel {
    @SerializedName("code")
    public int code;
    @SerializedName("data")
    public GroupNoticeModel.Data data;

    public static class Data {
        /**
         * total is a string, so callers must parse it before doing arithmetic.
         */
        @SerializedName("total")
        public String total;// "47"
        @SerializedName("list")
        public List<GroupNoticeModel.Notice> list;
    }

    /**
     * Every value arrives as a string, so type and notice_status checks compare text such as "1",
     * not the int 1.
     */
    public static class Notice {
        //通知返回
        // 1:有新商品需要验证  2:有新订单需要验证 3:组名变更   4:头像变更
        @SerializedName("type")
        public String type;   // "1"
        // 0: 未读消息  1:已读消息
        @SerializedName("notice_status")
        public String notice_status;// "0"
        // type为1，2 时为 新的商品id /订单id  3为群组名称  4为群组头像，http地址
        @SerializedName("content")
        public String content;  // "100030807"
        // type为1，2为content对应的location地址
        @SerializedName("content_id")
        public String content_id;  // "100102064"
        // type为1,2为 content_id对应的 所在location id
        @SerializedName("group_id")
        public String group_id; // "100000269"
    }
}
