/*
 * Carries one immutable Event value; the enum defines only LOGOUT_SUCCESS_EVENT.
 */
package com.valnorix.higo.ui.account;

public class LogoutEvent {
    public enum Event {
        LOGOUT_SUCCESS_EVENT

    }

    public final Event event;

    public LogoutEvent(Event event) {
        this.event = event;
    }
}
