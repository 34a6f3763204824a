/*
 * Event carrying a join or quit action, fixed once built, and a mutable groupId.
 */
package com.valnorix.higo.im.event;

public class GroupEvent {

    public enum Event {
        JOIN_GROUP,
        QUIT_GROUP,
    }

    public final Event event;

    public String groupId;

    public GroupEvent(Event event, String groupId) {
        this.event = event;
        this.groupId = groupId;
    }
}
