/*
 * Unannotated holder for a group news item, with an untyped extra.
 */
package com.valnorix.higo.im.entity;

public class GroupNews {
    public Object extra;

    //	消息类型
    public String type;

    //	消息描述
    public String description;

    public String image;
}
