/*
 * Pairs one of two update kinds with a string value, both set by the constructor and held in
 * public fields.
 */
package com.valnorix.higo.ui.mine.event;

public class UpdateInfoEvent {

    public Event event;

    public String info;

    public UpdateInfoEvent(Event event, String info) {
        this.event = event;
        this.info = info;
    }

    public enum Event {
        UPDATE_HEAD_IMAGE, UPDATE_USER_NAME
    }
}
