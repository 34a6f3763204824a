/*
 * Unannotated notice item whose natural order is newest first: compareTo puts a larger time before
 * a smaller one, e.g. 200 before 100.
 */
package com.valnorix.higo.im.entity;

public class NoticeInfo implements Comparable<NoticeInfo> {
    public String nickName;
    public String avatar;
    public String contentImage;
    public String content;
    public String extra;
    public long time;
    public int vipLevel;

    @Override
    public int compareTo(NoticeInfo another) {
        return another.time < this.time ? -1 : ((another.time == this.time) ? 0 : 1);
    }
}
