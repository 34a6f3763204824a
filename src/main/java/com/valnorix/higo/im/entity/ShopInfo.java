/*
 * ORMLite entity for the shop table, keyed and indexed by shopId, inheriting the stored updateTime
 * and the in-memory accessTime from CacheAble. Its franchise columns use the same names as those
 * on Session, and it stores a single groupId beside the shop name and avatar.
 */
package com.valnorix.higo.im.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "shop")
public class ShopInfo extends CacheAble {

    @DatabaseField(columnName = "shopId", id = true, index = true)
    public String shopId;

    @DatabaseField(columnName = "shopName")
    public String shopName;

    @DatabaseField(columnName = "shopAvatar")
    public String shopAvatar;

    @DatabaseField(columnName = "groupId")
    public String groupId;

    @DatabaseField(columnName = "isFranchise")
    public int isFranchise;

    //金标识
    @DatabaseField(columnName = "franchiseFlagImageInfo")
    public String franchiseFlagImageInfo;

    //名称
    @DatabaseField(columnName = "franchiseShopName")
    public String franchiseShopName;

    //全名
    @DatabaseField(columnName = "franchiseNameFull")
    public String franchiseNameFull;

}
