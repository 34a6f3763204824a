/*
 * Gson-mapped group membership entry: group identity and header, the shop, the member's nickname,
 * user id and avatar, and join and message settings, all as strings.
 */
package com.valnorix.higo.background.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群信息
 */
public class GroupModel {

    @SerializedName("group_id")
    public String group_id;
    @SerializedName("group_name")
    public String group_name;
    @SerializedName("group_header")
    public String group_header;
    @SerializedName("shop_id")
    public String shop_id;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("avatar")
    public String avatar;
    /**
     * Modes and join_time are plain strings, not enums or numbers, so unknown values pass through
     * unchanged and callers must compare or parse them.
     */
    @SerializedName("join_mode")
    public String join_mode;
    @SerializedName("join_time")
    public String join_time;
    @SerializedName("msg_mode")
    public String msg_mode;

}
