/*
 * Chat session base that mixes ORMLite columns with in-memory lastMessage, sortKey and stick, and
 * orders sessions for list display through compareTo. Ordering is by stick descending, then by
 * sortKey, with a null sortKey placed before any non-null one.
 */
package com.valnorix.higo.im.entity;

import com.j256.ormlite.field.DatabaseField;

public class Session extends CacheAble implements Comparable<Session> {

    @DatabaseField(columnName = "sid", id = true, index = true)
    public String id;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "avatar")
    public String avatar;

    @DatabaseField(columnName = "lastMessageId")
    public String lastMessageId;

    public MessageEntity lastMessage;

    @DatabaseField(columnName = "unReadCount")
    public int unReadCount;

    @DatabaseField(columnName = "time")
    public long time;

    @DatabaseField(columnName = "content")
    public String content;

    public String sortKey;

    public int stick;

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

    public Session(String sessionId) {
        this.id = sessionId;
    }

    @Override
    public int compareTo(Session another) {
        // stick is compared descending: this stick 1 against another 0 gives -1, so this session
        // sorts first.
        int stickCompare = another.stick < this.stick ? -1 : ((another.stick == this.stick) ? 0 : 1);
        if (stickCompare == 0) {
            // A null sortKey sorts before a non-null one, here returning -1, and two nulls tie.
            if (sortKey == null) {
                stickCompare = another.sortKey == null ? 0 : -1;
            } else {
                // Reversed string comparison gives descending order: this "b" against another "a"
                // yields a negative value, so "b" comes first.
                stickCompare = another.sortKey == null ? 1 : another.sortKey.compareTo(sortKey);
            }
        }
        return stickCompare;
    }
}
