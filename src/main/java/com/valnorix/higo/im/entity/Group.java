/*
 * Plain holder of group data with no persistence or serialization annotations; it carries two
 * separate group ids, higoGroupId and imGroupId, alongside shop, owner, counts, status and several
 * boolean flags.
 */
package com.valnorix.higo.im.entity;

public class Group {

    public String higoGroupId;

    public String imGroupId;

    public String shopId;

    public String accountId;

    public String name;

    public String description;

    public String avatar;

    public String banner;

    public String country;

    public String city;

    public int memberCount;

    public int groupStatus;

    public String closeShopReasonUser;

    public boolean isJoined;

    public int orderCount;

    public String goodsNums;

    public int couponCount;

    public boolean isGreat;

    public boolean isGuaranteed;

    public boolean isCredible;

    public boolean isApproved;
}
