/*
 * An event object that carries one of two group-edit kinds, fixed at construction.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

public class EditGroupEvent {
    public static enum Event {
        EDIT_GROUP_EVENT,EDIT_GROUP_EVENT_FOLLOW
    }

    public final Event event;

    public EditGroupEvent(Event event) {
        this.event = event;
    }
}
