/*
 * Holds a Gson-mapped list of group sessions: the outer object carries prev_id and next_id
 * strings, a count and an is_last int, and each datas entry pairs an im_group_id with its
 * GroupInfoModel and an IMMessage.
 */
package com.valnorix.higo.im.model.session;

import com.google.gson.annotations.SerializedName;
import com.valnorix.higo.im.model.group.GroupInfoModel;
import com.valnorix.higo.im.transport.ws.model.IMMessage;

import java.util.List;

public class GroupSessionsModel {
    public static class GroupSessionWrapModel {
        @SerializedName("im_group_id")
        public String imGroupId;

        @SerializedName("group_info")
        public GroupInfoModel groupInfo;

        @SerializedName("msg")
        public IMMessage msg;
    }

    @SerializedName("prev_id")
    public String prevId;

    @SerializedName("next_id")
    public String nextId;

    @SerializedName("count")
    public int count;

    @SerializedName("is_last")
    public int isLast;

    @SerializedName("datas")
    public List<GroupSessionWrapModel> datas;
}
