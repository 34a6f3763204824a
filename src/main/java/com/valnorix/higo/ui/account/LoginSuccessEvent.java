package com.valnorix.higo.ui.account;

/**
 * Event object carrying the kind of login that happened.
 */
public class LoginSuccessEvent {
    public enum Event {
        LOGIN_SUCCESS_EVENT
    }

    /**
     * Only LOGIN_SUCCESS_EVENT exists, so every instance carries it.
     */
    public final Event event;

    public LoginSuccessEvent(Event event) {
        this.event = event;
    }
}
