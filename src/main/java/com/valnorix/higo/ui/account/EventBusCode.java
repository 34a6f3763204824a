package com.valnorix.higo.ui.account;

/**
 * A bare code on the event bus: 0 after a login by register or password set, 3 and 4 after goods
 * were put into or taken out of an album.
 */
public class EventBusCode {
    /**
     * Receivers tell these events apart by this value alone, so codes must stay distinct.
     */
    public final int code;

    public EventBusCode(int code) {
        this.code = code;
    }
}
