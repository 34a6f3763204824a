/*
 * Holds one group's profile as read from JSON by Gson, with each field bound to a snake_case key
 * through @SerializedName, so renaming a Java field is harmless but changing an annotation value
 * breaks the mapping. Keys absent from the payload leave fields at their Java defaults: null for
 * the strings and 0 for is_franchise.
 */
package com.valnorix.higo.im.model.group;

import com.google.gson.annotations.SerializedName;

public class GroupInfoModel {
    @SerializedName("id")
    public String id;

    @SerializedName("group_id")
    public String groupId;

    @SerializedName("group_name")
    public String groupName;

    @SerializedName("group_desc")
    public String groupDesc;

    @SerializedName("group_header")
    public String groupHeader;

    @SerializedName("group_type")
    public String groupType;

    @SerializedName("group_status")
    public String groupStatus;

    @SerializedName("account_id")
    public String accountId;

    /**
     * Counts such as approve_num and members_count are kept as text, so callers that need numbers
     * must parse them first.
     */
    @SerializedName("approve_num")
    public String approveNum;

    @SerializedName("members_count")
    public String membersCount;

    @SerializedName("group_tags")
    public String groupTags;

    @SerializedName("shop_id")
    public String shopId;

    @SerializedName("certification_flag")
    public String certificationFlag;

    @SerializedName("country")
    public String country;

    @SerializedName("city")
    public String city;

    @SerializedName("official_express")
    public String officialExpress;

    @SerializedName("is_franchise")
    public int is_franchise;

    @SerializedName("franchise_shop_name")
    public String franchise_shop_name; //加盟店店名

    @SerializedName("franchise_name_full")
    public String franchise_name_full; //取消直营店，加盟店前缀

    @SerializedName("franchise_flag_image_info")
    public String franchise_flag_image_info; // 加盟店标记
}
