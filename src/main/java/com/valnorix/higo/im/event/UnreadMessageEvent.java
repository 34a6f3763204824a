/*
 * Notice of an unread change for private, group or notice messages; the event-only constructor
 * leaves unReadCount at 0, which looks the same as a real zero count.
 */
package com.valnorix.higo.im.event;

/**
 * 接收未读消息的通知事件
 *
 */
public class UnreadMessageEvent {

    public enum Event {
        PRIVATE_UNREAD_CHANGED,
        GROUP_UNREAD_CHANGED,
        NOTICE_UNREAD_CHANGED
    }

    public final Event event;

    public int unReadCount;

    public UnreadMessageEvent(Event event) {
        this.event = event;
    }

    public UnreadMessageEvent(Event event, int unReadCount) {
        this.event = event;
        this.unReadCount = unReadCount;
    }
}
