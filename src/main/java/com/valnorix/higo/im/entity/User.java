/*
 * ORMLite entity for the User table, keyed by accountId rather than uid, which is a separate plain
 * column. It inherits the updateTime column from CacheAble and also stores shop, both group ids,
 * display fields and vipLevel.
 */
package com.valnorix.higo.im.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "User")
public class User extends CacheAble {

    @DatabaseField(columnName = "accountId", id = true, index = true)
    public String accountId;

    @DatabaseField(columnName = "uid")
    public String uid;

    @DatabaseField(columnName = "shopId")
    public String shopId;

    @DatabaseField(columnName = "higoGroupId")
    public String higoGroupId;

    @DatabaseField(columnName = "imGroupId")
    public String imGroupId;

    @DatabaseField(columnName = "nickName")
    public String nickName;

    @DatabaseField(columnName = "avatar")
    public String avatar;

    @DatabaseField(columnName = "vipLevel")
    public int vipLevel;
}
