/*
 * Base for cached entities: updateTime is persisted, accessTime stays in memory only.
 */
package com.valnorix.higo.im.entity;

import com.j256.ormlite.field.DatabaseField;

public class CacheAble {

    @DatabaseField(columnName = "updateTime")
    public long updateTime;

    public long accessTime;
}
