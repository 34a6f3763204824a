package com.valnorix.higo.ui.account;

/**
 * Event object telling that the WeChat follow status may have changed.
 */
public class FollowStatusChangeEvent {
    public enum Event {
        STATUS_CHANGE_EVENT
    }

    /**
     * Only STATUS_CHANGE_EVENT exists, so every instance carries it.
     */
    public final Event event;

    public FollowStatusChangeEvent(Event event) {
        this.event = event;
    }
}
