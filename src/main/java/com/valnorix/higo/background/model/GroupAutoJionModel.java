/*
 * Gson-mapped response envelope: an int code plus a data object holding a list of GroupModel
 * entries and manager info. The manager info in turn nests a user and a content object, and each
 * nested class is an inner class of this one.
 */
package com.valnorix.higo.background.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupAutoJionModel {

    @SerializedName("code")
    public int code;
    /**
     * The JSON key "data" maps to dataContainer here. Inside ManagerInfo, another "data" key maps
     * to the unrelated Data class, so the two must not be confused when reading the payload.
     */
    @SerializedName("data")
    public DataContainer dataContainer;

    public class DataContainer {
        @SerializedName("joiningroups")
        public List<GroupModel> joiningroups;
        @SerializedName("managerInfo")
        public ManagerInfo managerInfo;

    }

    public class ManagerInfo {
        @SerializedName("user_id")
        public String user_id;
        @SerializedName("group_id")
        public String group_id;
        @SerializedName("data")
        public Data data;
        @SerializedName("user")
        public User user;
    }

    public class User {
        @SerializedName("account_id")
        public String account_id;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("user_id")
        public String user_id;
        @SerializedName("avatar")
        public String avatar;
    }

    public class Data {
        @SerializedName("content")
        public String content;
    }

}
