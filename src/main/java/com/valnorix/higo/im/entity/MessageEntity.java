/*
 * ORMLite entity for the messages_private table, holding one chat message keyed by the indexed mid
 * column. Only annotated fields are stored: isGroupMessage, groupId, extInfo and the sender
 * display fields live in memory only, so a row read back has them at their defaults. extInfo is an
 * untyped Object and storeExtInfo is the String column stored beside it; this class does not
 * convert between the two.
 */
package com.valnorix.higo.im.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "messages_private")
public class MessageEntity {

    @DatabaseField(columnName = "mid", id = true, index = true)
    public String id;

    @DatabaseField(columnName = "shopId")
    public String shopId;

    @DatabaseField(columnName = "from")
    public String from;

    @DatabaseField(columnName = "to")
    public String to;

    @DatabaseField(columnName = "isUnRead")
    public boolean isUnRead = false;

    @DatabaseField(columnName = "content")
    public String content;

    @DatabaseField(columnName = "time")
    public long time;

    //	消息类型
    @DatabaseField(columnName = "type")
    public Type type = Type.UNKNOW;

    @DatabaseField(columnName = "status")
    public Status status = Status.INIT;

    //群聊标识
    public boolean isGroupMessage = false;

    //	群Id
    public String groupId;

    //	额外info
    @DatabaseField(columnName = "extKey")
    public String extKey;

    public Object extInfo;

    @DatabaseField(columnName = "ext_info")
    public String storeExtInfo;

    public String fromNickName = "";

    public String fromAvatar = "";

    public int fromVipLevel = 0;

    public MessageEntity() {

    }

    /**
     * Sets the routing and content fields; isUnRead, extInfo, storeExtInfo and the sender display
     * fields keep their defaults, and groupId is set while isGroupMessage stays false.
     */
    public MessageEntity(Type type, Status status, String id, long time, String content,
                         String from, String to, String shopId, String groupId, String extKey) {
        this.type = type;
        this.status = status;
        this.id = id;
        this.time = time;
        this.content = content;
        this.from = from;
        this.to = to;
        this.shopId = shopId;
        this.groupId = groupId;
        this.extKey = extKey;
    }

    /**
     * Copies id, type, status, time, content, from, to, shopId, groupId, extKey and the same
     * extInfo reference into a fresh entity; isUnRead, isGroupMessage, storeExtInfo and the sender
     * display fields are not copied and fall back to defaults, so a copy of a group message reads
     * as private and read.
     */
    public static MessageEntity newMessage(MessageEntity message) {
        MessageEntity result = new MessageEntity();
        result.id = message.id;
        result.type = message.type;
        result.status = message.status;
        result.time = message.time;
        result.content = message.content;
        result.from = message.from;
        result.to = message.to;
        result.shopId = message.shopId;
        result.groupId = message.groupId;
        result.extKey = message.extKey;
        result.extInfo = message.extInfo;
        return result;
    }

    /**
     * Persisted through the type column; ORMLite stores enums by name by default, so renaming a
     * constant affects rows already stored.
     */
    public static enum Type {
        TEXT,
        IMAGE,
        LIFE,
        GOODS_CARD,
        GOODS_BANNER,
        ORDER,
        COUPON,
        SHARE,
        TIP_GROUP,
        TIP_ORDER,
        RICH_SINGLE,
        RICH_MULTI,
        GROUP_INFO,
        GROUP_NEWS,
        AUTHENTICATION,
        UNKNOW,
    }

    /**
     * Stored the same way as Type; an entity made with the no-arg constructor starts at INIT.
     */
    public static enum Status {
        INIT,
        DRAFT,
        LOADING,
        LOAD_FAILED,
        SENDING,
        SEND_FAILED,
        COMPLETED
    }

    @Override
    public String toString() {
        // Includes extInfo through its own toString, so its output depends on that object.
        return "MessageEntity{" +
                "id='" + id + '\'' +
                ", shopId='" + shopId + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", isUnRead=" + isUnRead +
                ", content='" + content + '\'' +
                ", time=" + time +
                ", type=" + type +
                ", status=" + status +
                ", isGroupMessage=" + isGroupMessage +
                ", groupId='" + groupId + '\'' +
                ", extKey='" + extKey + '\'' +
                ", extInfo=" + extInfo +
                ", storeExtInfo='" + storeExtInfo + '\'' +
                ", fromNickName='" + fromNickName + '\'' +
                ", fromAvatar='" + fromAvatar + '\'' +
                ", fromVipLevel=" + fromVipLevel +
                '}';
    }
}
