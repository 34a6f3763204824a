/*
 * Carries one fixed Event value, telling FINISH apart from SHARE_FINISH.
 */
package com.valnorix.higo.utils;

public class EventFinish {
    public enum Event {
        FINISH,
        SHARE_FINISH,
    }

    public final Event event;

    public EventFinish(Event event) {
        this.event = event;
    }
}
