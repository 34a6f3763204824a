package com.valnorix.higo.ui.account;

/**
 * Event object for a click on the WeChat authorize button of the follow tutorial.
 */
public class AuthorizeBtnClickEvent {
    public enum Event {
        ON_CLICK_EVENT
    }

    /**
     * Only ON_CLICK_EVENT exists, so every instance carries it.
     */
    public final Event event;

    public AuthorizeBtnClickEvent(Event event) {
        this.event = event;
    }
}
